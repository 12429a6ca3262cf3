/*
 * Downloads one document's PDF in the background: it encrypts the stream into a temporary file,
 * moves that file into place, then lets the Pdfium migrator convert it, and reports combined
 * progress and a final result to optional callbacks. Tasks are created only through the static
 * addDownloadFileTask methods, which register each task in a static map keyed by its document
 * before starting it on the thread-pool executor. onPostExecute and onCancelled remove the task
 * again, so isDownloading reflects running work. When the network is unavailable or the download
 * or migration fails, both files are deleted. Every error is returned as the task result rather
 * than thrown.
 */
package com.fenrivex.showcase.dev.serverHandler;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.Pdfium;
import com.github.barteksc.pdfviewer.PdfiumDownloadManager;
import com.github.barteksc.pdfviewer.PdfiumMigrationManager;
import com.github.barteksc.pdfviewer.details.Elements;
import com.github.barteksc.pdfviewer.source.FileDocumentSource;
import com.fenrivex.showcase.dev.encryption.KeyStoreWrapper;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.global.utils.FileUtils;
import com.fenrivex.showcase.dev.interfaces.CurrentPdfDownloadInterface;
import com.fenrivex.showcase.dev.interfaces.DownloadFileInterface;
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector;
import com.fenrivex.showcase.dev.newmodel.interactor.UpdateDocumentElementsInteractor;
import com.fenrivex.showcase.dev.pojo.Documents_pojo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.SecretKey;

import kotlin.Unit;

public class DownloadFileTask extends AsyncTask<String, String, Throwable>
{
	// Progress value of 0.75f will make publish progress up
	// MAXIMUM to 75, and the rest 25 will be taken with migration progress
	// Progress value of 0.25f will make migration progress up
	// MAXIMUM to 25

	public static final  float  DOWNLOAD_PROGRESS_WEIGHT  = 0.75f;
	/**
	 * The two weights sum to 1, so a full download contributes 75 points and a full migration 25
	 * points to the published 0 to 100 value.
	 */
	public static final  float  MIGRATION_PROGRESS_WEIGHT = 1.0f - DOWNLOAD_PROGRESS_WEIGHT;
	public static final  String DOWNLOAD_POSTFIX          = "_downloading";
	/**
	 * The document object is the key, so adding a second task for the same document replaces the
	 * first entry. Whichever of the two tasks finishes first then removes that shared entry.
	 */
	private static final Map<Documents_pojo, DownloadFileTask> tasks = new HashMap<>();
	/**
	 * Set from the migrator's error callback and checked after migrateFile returns. The catch
	 * block resets it to null so the field does not keep a stale error.
	 */
	Throwable migrationError;
	public CurrentPdfDownloadInterface currentPdfDownloadInterface;
	private WeakReference<Context>       contextRef;
	private DownloadFileInterface        downloadFileInterface;
	private Documents_pojo               documents_pojo;
	private WeakReference<ImageView>     imageViewRef;
	private UpdateDocumentElementsInteractor updateDocumentElementsInteractor = AppDependencyInjector.Companion.getINSTANCE().getUpdateDocumentElementsInteractor();
	private boolean isLoader = false;

	private DownloadFileTask( Context context, DownloadFileInterface downloadFileInterface, Documents_pojo documents_pojo, boolean isLoader, CurrentPdfDownloadInterface currentPdfDownloadInterface )
	{
		// Only the application context is kept, and only weakly, so the task does not hold an
		// Activity. doInBackground treats a cleared reference the same as a missing network.
		contextRef         = new WeakReference<Context>( context.getApplicationContext() );
		this.downloadFileInterface = downloadFileInterface;
		this.documents_pojo        = documents_pojo;
		this.isLoader = isLoader;
		this.currentPdfDownloadInterface = currentPdfDownloadInterface;
	}

	/**
	 * This variant sets no loader flag but holds the download button weakly, so onPostExecute can
	 * set the button enabled when the task ends.
	 */
	private DownloadFileTask( Context context, DownloadFileInterface downloadFileInterface, Documents_pojo documents_pojo, ImageView iv_download, CurrentPdfDownloadInterface currentPdfDownloadInterface )
	{
		contextRef                 = new WeakReference<Context>( context.getApplicationContext() );
		this.downloadFileInterface = downloadFileInterface;
		this.documents_pojo        = documents_pojo;
		imageViewRef               = new WeakReference<ImageView>( iv_download );
		this.currentPdfDownloadInterface = currentPdfDownloadInterface;
	}

	public static DownloadFileTask addDownloadFileTask( Context context, DownloadFileInterface downloadFileInterface, Documents_pojo documents_pojo, boolean isLoader, CurrentPdfDownloadInterface currentPdfDownloadInterface )
	{
		DownloadFileTask task = new DownloadFileTask( context, downloadFileInterface, documents_pojo, isLoader, currentPdfDownloadInterface );
		// The task is registered before it starts, so isDownloading already returns true for this
		// document while the background work is still queued.
		tasks.put( documents_pojo, task );
		task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
		return task;
	}

	public static DownloadFileTask addDownloadFileTask( Context context, DownloadFileInterface downloadFileInterface, Documents_pojo documents_pojo, ImageView iv_download, CurrentPdfDownloadInterface currentPdfDownloadInterface )
	{
		DownloadFileTask task = new DownloadFileTask( context, downloadFileInterface, documents_pojo, iv_download, currentPdfDownloadInterface );
		tasks.put( documents_pojo, task );
		task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
		return task;
	}

	public static DownloadFileTask getDownloadFileTask( Documents_pojo documents_pojo )
	{
		return tasks.get( documents_pojo );
	}

	public static int getDownloadFileTasksCount()
	{
		return tasks.size();
	}

	public static boolean isDownloading( Documents_pojo documents_pojo )
	{
		return getDownloadFileTask( documents_pojo ) != null;
	}

	public static Map<Documents_pojo,DownloadFileTask> getDownloadFileTasks(){
		return tasks;
	}

	/**
	 * Lets a caller that finds a running task through getDownloadFileTask take over its progress
	 * and result callbacks. After removeDownloadInterfaces, updates and the result are dropped,
	 * but the task still runs and still leaves the map.
	 */
	public void setDownloadInterfaces( DownloadFileInterface downloadFileInterface, CurrentPdfDownloadInterface currentPdfDownloadInterface )
	{
		this.downloadFileInterface = downloadFileInterface;
		this.currentPdfDownloadInterface = currentPdfDownloadInterface;
	}

	public void removeDownloadInterfaces()
	{
		downloadFileInterface      = null;
		currentPdfDownloadInterface = null;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected Throwable doInBackground( String... urls )
	{
		// Perform pre-download actions
		final File documentDownloadTmpFile = Global_function.createPdfFile( documents_pojo.getDocument_id(), DOWNLOAD_POSTFIX );
		final File documentFile            = new File( documents_pojo.getPdf_path() );

		final String collectionId = documents_pojo.getCollection_id();
		final String sectionId    = documents_pojo.getSection_id();
		final String documentId   = documents_pojo.getDocument_id();
		// Refreshes the document's element data first and blocks this background thread until the
		// refresh finishes. A non-null Throwable is returned as the result at once, without
		// deleting any files.
		final Throwable updateResult = updateDocumentElementsInteractor.execute( collectionId, sectionId, documentId ).blockingGet();
		if( updateResult != null )
		{
			return updateResult;
		}

		// Check if we better prohibit any network usage
		final Context context = contextRef.get();
		// A null context means the application context was collected. With no context or no
		// network, any leftover temporary and final files are removed and DownloadError is
		// returned.
		if( context == null || !Global_function.isNetworkAvailable( context ) )
		{
			Global_function.deletePdfsFromLocal( documentDownloadTmpFile );
			Global_function.deletePdfsFromLocal( documentFile );
			return new DownloadError();
		}

		final String documentUrl = documents_pojo.getFull_pdf_url();
		try
		{
			final AtomicInteger downloadProgress  = new AtomicInteger();
			final AtomicInteger migrationProgress = new AtomicInteger();
			final AtomicInteger downloadedOffset  = new AtomicInteger();
			// Perform download
			final HttpURLConnection urlConnection = (HttpURLConnection) new URL( documentUrl ).openConnection();
			urlConnection.connect();
			// The encryption helper writes the stream to the temporary file and reports progress.
			// For example, a progress of 40 becomes 40 * 0.75 = 30 points.
			FileUtils.encryptInputStream( urlConnection.getContentLength(), urlConnection.getInputStream(), documentDownloadTmpFile, progress ->
			{
				downloadProgress.set( (int) ( progress * DOWNLOAD_PROGRESS_WEIGHT ) );
				publishProgress( "" + ( downloadedOffset.get() + downloadProgress.get() ) );
			} );
			// Perform post-download actions
			documentDownloadTmpFile.renameTo( documentFile );
			documentDownloadTmpFile.delete();
			// After a full download this adds 75, so a later migration progress of 60 is published
			// as 75 + 60 * 0.25 = 90.
			downloadedOffset.addAndGet( downloadProgress.get() );

			// Perform pre-migration actions
			final KeyStoreWrapper keyStoreWrapper = new KeyStoreWrapper( context );
			final SecretKey aesKey = keyStoreWrapper.getAesKey();
			final FileDocumentSource documentSource = new FileDocumentSource( new File( documentFile.getPath() ), new Elements( 0, 0, Collections.emptyMap() ), aesKey );
			final PdfiumDownloadManager downloadManager = Pdfium.Companion.getINSTANCE().getDownloader();
			final PdfiumMigrationManager migrationManager = Pdfium.Companion.getINSTANCE().getMigrator();
			// Migration is skipped when the downloader already reports this source as downloaded,
			// and migrationProgress then stays 0.
			final Boolean isDownloaded = downloadManager.isDownloadedBlocking( documentSource );

			// Perform migration with progress tracking
			if( !isDownloaded )
			{
				migrationManager.migrateFile( documentSource, error -> {
					migrationError = error;
					return Unit.INSTANCE;
				}, progress -> {
					migrationProgress.set( (int) ( progress * MIGRATION_PROGRESS_WEIGHT ) );
					publishProgress( "" + ( downloadedOffset.get() + migrationProgress.get() ) );
					return Unit.INSTANCE;
				} );
			}
			// An error captured by the migrator's callback is rethrown here, so the catch below
			// deletes both files and returns it like any other failure.
			if( migrationError != null )
			{
				throw migrationError;
			}
			downloadedOffset.addAndGet( migrationProgress.get() );
			return null;
		}
		catch( Throwable error )
		{
			onError( documentDownloadTmpFile, documentFile, error );
			migrationError = null;
			return error;
		}
	}

	private void onError( final File downloadFile, final File documentFile, final Throwable error )
	{
		Global_function.deletePdfsFromLocal( downloadFile );
		Global_function.deletePdfsFromLocal( documentFile );
		error.printStackTrace();
	}

	@Override
	protected void onProgressUpdate( String... values )
	{
		if( currentPdfDownloadInterface != null )
		{
			currentPdfDownloadInterface.onDocumentDownloadUpdate( values[0], documents_pojo );
		}
	}

	@Override
	protected void onPostExecute( Throwable result )
	{
		// imageViewRef is set only by the ImageView constructor, and the view may have been
		// collected, so both are checked before enabling it.
		if( imageViewRef != null )
		{
			ImageView imageView = imageViewRef.get();
			if( imageView != null )
			{
				imageView.setEnabled( true );
			}
		}

		// A non-null result always means failure, whether it came from the element update, the
		// network check, or the download and migration; null means success.
		if( downloadFileInterface != null && result != null)
		{
			downloadFileInterface.onDocumentDownloadError( documents_pojo, result );
		}
		else if( downloadFileInterface != null )
		{
			downloadFileInterface.onDocumentDownloadCompleted( documents_pojo );
		}

		tasks.remove( documents_pojo );
	}

	@Override
	protected void onCancelled( Throwable result )
	{
		// A cancelled task never reaches onPostExecute, so it is removed from the map here, and no
		// callback is made.
		tasks.remove( documents_pojo );
	}
}
