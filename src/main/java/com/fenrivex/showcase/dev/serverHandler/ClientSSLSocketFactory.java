/*
 * Supplies an SSL socket factory and keeps a TLS context in a static field, which this subclass's
 * createSocket overrides read. getSocketFactory must run before any createSocket call, because it
 * is the only place that context is set. The factory it returns comes from the platform's
 * getDefault, with a ten-second handshake timeout and a session cache, or is null if any step
 * throws.
 */
package com.fenrivex.showcase.dev.serverHandler;

import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;

import com.fenrivex.showcase.dev.java.MyApplication;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class ClientSSLSocketFactory extends SSLCertificateSocketFactory
{
	static SSLContext sslContext;

	public ClientSSLSocketFactory( int handshakeTimeoutMillis )
	{
		super( handshakeTimeoutMillis );
	}

	public static SSLSocketFactory getSocketFactory()
	{
		SSLSocketFactory result = null;
		try
		{
			sslContext = SSLContext.getInstance( "TLS" );
			// Use the platform's default trust managers
			sslContext.init( null, null, null );

			result = getDefault( 10 * 1000, new SSLSessionCache( MyApplication.getInstance() ) );
		}
		catch( Exception e )
		{
			// Nothing
		}
		return result;
	}

	@Override
	public Socket createSocket( Socket socket, String host, int port, boolean autoClose ) throws IOException, UnknownHostException
	{
		return sslContext.getSocketFactory().createSocket( socket, host, port, autoClose );
	}

	@Override
	public Socket createSocket() throws IOException
	{
		return sslContext.getSocketFactory().createSocket();
	}
}
