/*
 * Looks up and stores ServiceResponse rows through a lazily created singleton. The three constants
 * are type strings that can be passed as the type argument of lastServiceResponse, together with a
 * server id.
 */
package net.elnenix.fuboco.dao;

import de.greenrobot.dao.query.QueryBuilder;

public final class ServiceResponseModel {

    public static final String SIGNUP = "Signup";
    public static final String ISSUED = "Issued";
    public static final String COMPLETED = "Completed";

    private static ServiceResponseModel instance;
    private ServiceResponseDao serviceResponseDao;

    private ServiceResponseModel() {
        serviceResponseDao = DbHelper.getInstance().getDaoSession().getServiceResponseDao();
    }

    public synchronized static ServiceResponseModel getInstance() {
        if (instance == null) {
            instance = new ServiceResponseModel();
        }

        return instance;
    }

    /**
     * Matches rows whose type and serverId both equal the arguments. unique() returns the matching
     * row, or null when no row matches.
     */
    public ServiceResponse lastServiceResponse(final String serverId, final String type) {
        QueryBuilder<ServiceResponse> qb = serviceResponseDao.queryBuilder();
        return qb.where(qb.and(
                            ServiceResponseDao.Properties.Type.eq(type),
                            ServiceResponseDao.Properties.ServerId.eq(serverId)
                        ))
                 .orderDesc(
                         ServiceResponseDao.Properties.IsLocal,
                         ServiceResponseDao.Properties.CreatedAt)
                 .unique();
    }

    /**
     * Saves in its own transaction. A stored row that clashes with this one on localId or on the
     * unique serverId is replaced.
     */
    public void insertOrReplace(final ServiceResponse service) {
        serviceResponseDao.insertOrReplaceInTx(service);
    }

}
