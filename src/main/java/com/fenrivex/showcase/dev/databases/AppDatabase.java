/*
 * Holds one process-wide database entry point: a single eagerly built instance that, once
 * initialize is given a Context, owns one SqlDbWrapper around AppDatabaseHelper and one DAO per
 * table, all built over that same wrapper. Callers fetch DAOs through the getters and can group
 * work from several DAOs into one transaction with a SharedTransaction built on the same wrapper.
 * initialize must run before any getter or createSharedTransaction; until then the getters return
 * null.
 */
package com.fenrivex.showcase.dev.databases;

import android.content.Context;

import com.fenrivex.showcase.dev.databases.dao.AccessTagsDao;
import com.fenrivex.showcase.dev.databases.dao.AccessTagsIapDao;
import com.fenrivex.showcase.dev.databases.dao.CollectionDao;
import com.fenrivex.showcase.dev.databases.dao.DocumentsDao;
import com.fenrivex.showcase.dev.databases.dao.ElementsDao;
import com.fenrivex.showcase.dev.databases.dao.SectionDao;
import com.fenrivex.showcase.dev.databases.dao.SectionStyleDao;
import com.fenrivex.showcase.dev.databases.dao.ShaChecksumDao;
import com.fenrivex.showcase.dev.databases.dao.SignedQssDao;
import com.fenrivex.showcase.dev.databases.dao.SubscriptionsDao;
import com.fenrivex.showcase.dev.databases.dao.TabsMenuDao;
import com.fenrivex.showcase.dev.databases.dao.TermsServiceDao;

import java.io.IOException;

public class AppDatabase {
    /**
     * Created at class load, so getInstance never returns null, but every DAO field and the
     * wrapper stay null until initialize runs.
     */
    private static final AppDatabase INSTANCE = new AppDatabase();
    private SqlDbWrapper db;
    private AccessTagsDao accessTagsDao;
    private AccessTagsIapDao accessTagsIapDao;
    private CollectionDao collectionDao;
    private SectionDao sectionDao;
    private DocumentsDao documentsDao;
    private ElementsDao elementsDao;
    private SectionStyleDao sectionStyleDao;
    private ShaChecksumDao shaChecksumDao;
    private SignedQssDao signedQssDao;
    private SubscriptionsDao subscriptionsDao;
    private TabsMenuDao tabsMenuDao;
    private TermsServiceDao termsServiceDao;

    public static AppDatabase getInstance() {
        return INSTANCE;
    }

    private AppDatabase() {

    }

    /**
     * Builds the helper, then the wrapper, then each DAO over that one wrapper, so all DAOs reach
     * the same open count and connection. Calling it again replaces every field with new objects,
     * while DAOs fetched earlier keep the old wrapper.
     */
    public void initialize(Context context) throws IOException {
        AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(context);
        db = new SqlDbWrapper(appDatabaseHelper);
        accessTagsDao = new AccessTagsDao(db);
        accessTagsIapDao = new AccessTagsIapDao(db);
        collectionDao = new CollectionDao(db);
        sectionDao = new SectionDao(db);
        documentsDao = new DocumentsDao(db);
        elementsDao = new ElementsDao(db);
        sectionStyleDao = new SectionStyleDao(db);
        shaChecksumDao = new ShaChecksumDao(db);
        signedQssDao = new SignedQssDao(db);
        subscriptionsDao = new SubscriptionsDao(db);
        tabsMenuDao = new TabsMenuDao(db);
        termsServiceDao = new TermsServiceDao(db);
    }

    public AccessTagsDao getAccessTagsDao() {
        return accessTagsDao;
    }

    public AccessTagsIapDao getAccessTagsIapDao() {
        return accessTagsIapDao;
    }

    public CollectionDao getCollectionDao() {
        return collectionDao;
    }

    public SectionDao getSectionDao() {
        return sectionDao;
    }

    public DocumentsDao getDocumentsDao() {
        return documentsDao;
    }

    public ElementsDao getElementsDao() {
        return elementsDao;
    }

    public SectionStyleDao getSectionStyleDao() {
        return sectionStyleDao;
    }

    public ShaChecksumDao getShaChecksumDao() {
        return shaChecksumDao;
    }

    /**
     * Each call returns a new SharedTransaction bound to the current wrapper, which is null if
     * initialize has not run yet.
     */
    public SharedTransaction createSharedTransaction() {
        return new SharedTransaction(db);
    }

    public SignedQssDao getSignedQssDao() {
        return signedQssDao;
    }

    public SubscriptionsDao getSubscriptionsDao() {
        return subscriptionsDao;
    }

    public TabsMenuDao getTabsMenuDao() {
        return tabsMenuDao;
    }

    public TermsServiceDao getTermsServiceDao() {
        return termsServiceDao;
    }

    /**
     * Spans one transaction across work on the shared wrapper. begin opens the wrapper, raising
     * its open count, and starts an exclusive transaction. end marks it successful, ends it and
     * closes once. begin must come before end, because executor is only set in begin.
     */
    public static class SharedTransaction {
        private SqlDbWrapper db;
        private SqlDbWrapper.Executor executor;

        public SharedTransaction(SqlDbWrapper db) {
            this.db = db;
        }


        public void begin() {
            executor = db.open();
            executor.beginTransaction();
        }


        /**
         * Marks success before ending, so everything done since begin is committed when
         * endTransaction runs. The close pairs with the open made in begin.
         */
        public void end() {
            executor.setTransactionSuccessful();
            executor.endTransaction();
            db.close();
        }
    }
}
