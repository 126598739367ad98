/*
 * Keeps at most one stored location through the shared session's LocationInfoDao; every write
 * clears the table before inserting.
 */
package net.elnenix.fuboco.dao;

public final class LocationInfoModel {

    private LocationInfoDao locationDao;
    private static LocationInfoModel instance;

    private LocationInfoModel() {
        DbHelper dbHelper = DbHelper.getInstance();
        locationDao = dbHelper.getDaoSession().getLocationInfoDao();
    }

    public static synchronized LocationInfoModel getInstance() {
        if (instance == null) {
            instance = new LocationInfoModel();
        }

        return instance;
    }

    public LocationInfo getLocationInfo() {


        // unique() returns null when the table is empty and throws if more than one row matches,
        // so the single-row rule matters.
        return locationDao
                .queryBuilder()
                .orderDesc(LocationInfoDao.Properties.IsLocal,
                        LocationInfoDao.Properties.CreatedAt).unique();
    }
    public void insertOrReplace(LocationInfo locationInfo) {

        // Clearing first keeps the table to the one row that getLocationInfo expects.
        locationDao.deleteAll();
        locationDao.insertOrReplace(locationInfo);
    }

    public void deleteLocationInfo(){
        locationDao.deleteAll();
    }
}
