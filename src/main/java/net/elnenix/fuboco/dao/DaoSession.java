/*
 * Holds one instance of each of the thirteen entity DAOs for a session, all sharing the same
 * database handle. The constructor copies each DAO's config from the DaoMaster map, gives the copy
 * its own identity scope, builds the DAO on it, and then registers the DAO under its entity class
 * so the generic session methods can route by type. clear() drops every cached entity. The getters
 * hand out the DAOs that the model singletons use, and every list here must stay in step with
 * DaoMaster.
 */
package net.elnenix.fuboco.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * These are session-private copies of the master configs; each gets its own identity scope
     * from initIdentityScope(type) in the constructor.
     */
    private final DaoConfig showDaoConfig;
    private final DaoConfig mobileStoreDaoConfig;
    private final DaoConfig loginInfoDaoConfig;
    private final DaoConfig serviceResponseDaoConfig;
    private final DaoConfig offerDaoConfig;
    private final DaoConfig affiliateDaoConfig;
    private final DaoConfig showOrOfferDaoConfig;
    private final DaoConfig pendingTransactionDaoConfig;
    private final DaoConfig paymentTransactionDaoConfig;
    private final DaoConfig myListingDaoConfig;
    private final DaoConfig locationInfoDaoConfig;
    private final DaoConfig storeDaoConfig;
    private final DaoConfig notificationDaoConfig;

    /**
     * There is one DAO per entity, created once per session and returned by the getters below.
     */
    private final ShowDao showDao;
    private final MobileStoreDao mobileStoreDao;
    private final LoginInfoDao loginInfoDao;
    private final ServiceResponseDao serviceResponseDao;
    private final OfferDao offerDao;
    private final AffiliateDao affiliateDao;
    private final ShowOrOfferDao showOrOfferDao;
    private final PendingTransactionDao pendingTransactionDao;
    private final PaymentTransactionDao paymentTransactionDao;
    private final MyListingDao myListingDao;
    private final LocationInfoDao locationInfoDao;
    private final StoreDao storeDao;
    private final NotificationDao notificationDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The superclass keeps db for the generic insert, load and query calls that route through
        // the registered DAOs.
        super(db);

        // Cloning leaves the master's config untouched, so each session can give its copy a
        // different identity scope type. The map get returns null for an unregistered class, and
        // every class looked up here is registered in the DaoMaster constructor.
        showDaoConfig = daoConfigMap.get(ShowDao.class).clone();
        // With IdentityScopeType.Session this creates an entity cache keyed by primary key; with
        // None, no cache is created.
        showDaoConfig.initIdentityScope(type);

        mobileStoreDaoConfig = daoConfigMap.get(MobileStoreDao.class).clone();
        mobileStoreDaoConfig.initIdentityScope(type);

        loginInfoDaoConfig = daoConfigMap.get(LoginInfoDao.class).clone();
        loginInfoDaoConfig.initIdentityScope(type);

        serviceResponseDaoConfig = daoConfigMap.get(ServiceResponseDao.class).clone();
        serviceResponseDaoConfig.initIdentityScope(type);

        offerDaoConfig = daoConfigMap.get(OfferDao.class).clone();
        offerDaoConfig.initIdentityScope(type);

        affiliateDaoConfig = daoConfigMap.get(AffiliateDao.class).clone();
        affiliateDaoConfig.initIdentityScope(type);

        showOrOfferDaoConfig = daoConfigMap.get(ShowOrOfferDao.class).clone();
        showOrOfferDaoConfig.initIdentityScope(type);

        pendingTransactionDaoConfig = daoConfigMap.get(PendingTransactionDao.class).clone();
        pendingTransactionDaoConfig.initIdentityScope(type);

        paymentTransactionDaoConfig = daoConfigMap.get(PaymentTransactionDao.class).clone();
        paymentTransactionDaoConfig.initIdentityScope(type);

        myListingDaoConfig = daoConfigMap.get(MyListingDao.class).clone();
        myListingDaoConfig.initIdentityScope(type);

        locationInfoDaoConfig = daoConfigMap.get(LocationInfoDao.class).clone();
        locationInfoDaoConfig.initIdentityScope(type);

        storeDaoConfig = daoConfigMap.get(StoreDao.class).clone();
        storeDaoConfig.initIdentityScope(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);


        // DAOs are built only after all configs are ready, because each DAO reads and writes
        // through the identity scope of the config it is given and keeps this session as its
        // owner.
        showDao = new ShowDao(showDaoConfig, this);
        mobileStoreDao = new MobileStoreDao(mobileStoreDaoConfig, this);
        loginInfoDao = new LoginInfoDao(loginInfoDaoConfig, this);
        serviceResponseDao = new ServiceResponseDao(serviceResponseDaoConfig, this);
        offerDao = new OfferDao(offerDaoConfig, this);
        affiliateDao = new AffiliateDao(affiliateDaoConfig, this);
        showOrOfferDao = new ShowOrOfferDao(showOrOfferDaoConfig, this);
        pendingTransactionDao = new PendingTransactionDao(pendingTransactionDaoConfig, this);
        paymentTransactionDao = new PaymentTransactionDao(paymentTransactionDaoConfig, this);
        myListingDao = new MyListingDao(myListingDaoConfig, this);
        locationInfoDao = new LocationInfoDao(locationInfoDaoConfig, this);
        storeDao = new StoreDao(storeDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);
        // This maps entity classes to DAOs so that session calls such as insert(entity) or
        // load(Show.class, key) find the right DAO; those calls throw for an entity class left out
        // here.
        registerDao(Show.class, showDao);
        registerDao(MobileStore.class, mobileStoreDao);
        registerDao(LoginInfo.class, loginInfoDao);
        registerDao(ServiceResponse.class, serviceResponseDao);
        registerDao(Offer.class, offerDao);
        registerDao(Affiliate.class, affiliateDao);
        registerDao(ShowOrOffer.class, showOrOfferDao);
        registerDao(PendingTransaction.class, pendingTransactionDao);
        registerDao(PaymentTransaction.class, paymentTransactionDao);
        registerDao(MyListing.class, myListingDao);
        registerDao(LocationInfo.class, locationInfoDao);
        registerDao(Store.class, storeDao);
        registerDao(Notification.class, notificationDao);
    }
    
    public void clear() {
        // Clearing empties the cache only and leaves stored rows untouched. Later loads build
        // fresh objects from the database instead of returning earlier instances.
        showDaoConfig.getIdentityScope().clear();
        mobileStoreDaoConfig.getIdentityScope().clear();
        loginInfoDaoConfig.getIdentityScope().clear();
        serviceResponseDaoConfig.getIdentityScope().clear();
        offerDaoConfig.getIdentityScope().clear();
        affiliateDaoConfig.getIdentityScope().clear();
        showOrOfferDaoConfig.getIdentityScope().clear();
        pendingTransactionDaoConfig.getIdentityScope().clear();
        paymentTransactionDaoConfig.getIdentityScope().clear();
        myListingDaoConfig.getIdentityScope().clear();
        locationInfoDaoConfig.getIdentityScope().clear();
        storeDaoConfig.getIdentityScope().clear();
        notificationDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the session's one ShowDao; this and the getters below return final fields set once
     * in the constructor.
     */
    public ShowDao getShowDao() {
        return showDao;
    }

    public MobileStoreDao getMobileStoreDao() {
        return mobileStoreDao;
    }

    public LoginInfoDao getLoginInfoDao() {
        return loginInfoDao;
    }

    public ServiceResponseDao getServiceResponseDao() {
        return serviceResponseDao;
    }

    public OfferDao getOfferDao() {
        return offerDao;
    }

    public AffiliateDao getAffiliateDao() {
        return affiliateDao;
    }

    public ShowOrOfferDao getShowOrOfferDao() {
        return showOrOfferDao;
    }

    public PendingTransactionDao getPendingTransactionDao() {
        return pendingTransactionDao;
    }

    public PaymentTransactionDao getPaymentTransactionDao() {
        return paymentTransactionDao;
    }

    public MyListingDao getMyListingDao() {
        return myListingDao;
    }

    public LocationInfoDao getLocationInfoDao() {
        return locationInfoDao;
    }

    public StoreDao getStoreDao() {
        return storeDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

}
