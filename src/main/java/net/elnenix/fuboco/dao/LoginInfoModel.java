/*
 * Keeps at most one LoginInfo row in the shared session's LoginInfoDao; getLoginInfo reads it and
 * insertOrReplace swaps it.
 */
package net.elnenix.fuboco.dao;

public final class LoginInfoModel {

    private LoginInfoDao loginInfoDao;
    private static LoginInfoModel instance;

    private LoginInfoModel() {
        DbHelper dbHelper = DbHelper.getInstance();
        loginInfoDao = dbHelper.getDaoSession().getLoginInfoDao();
    }

    public static synchronized LoginInfoModel getInstance() {
        if (instance == null) {
            instance = new LoginInfoModel();
        }

        return instance;
    }

    public LoginInfo getLoginInfo() {


        // Returns null when there is no row; unique() throws if more than one row exists, which
        // insertOrReplace prevents.
        return loginInfoDao
                .queryBuilder()
                .orderDesc(LoginInfoDao.Properties.IsLocal,
                        LoginInfoDao.Properties.CreatedAt).unique();
    }

    public void insertOrReplace(LoginInfo loginInfo) {

        // Removes the previous record so the table holds only the one just inserted.
        loginInfoDao.deleteAll();
        loginInfoDao.insertOrReplaceInTx(loginInfo);
    }

    public void deleteLoginInfo(){
        loginInfoDao.deleteAll();
    }
}
