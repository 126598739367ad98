/*
 * Builds the fixed menu lists the screens show, checks email and password input, reads two feature
 * flags and the stored login from preferences, and turns date strings into display text. The main
 * menu builder consults the mobile-store flag to decide whether to insert one extra entry, and the
 * day and month helpers both parse through getCalender. Login info is saved and loaded as one JSON
 * string under a single preference key, so the two methods must agree on that key. Every method is
 * static and keeps no state of its own.
 */
package net.elnenix.fuboco.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.activities.MenuDomain;
import net.elnenix.fuboco.dao.LoginInfo;

/**
 * This utility contains an application specific routines that may differ depending on domain.
 */
public final class MultidomainUtil {

    /**
     * Private so the class, which holds only static helpers, is never instantiated.
     */
    private MultidomainUtil() {
    }

    public static boolean isValidEmail(String key) {
        // matches() tests the whole string against the platform's email pattern, so extra text
        // after a valid address makes it fail.
        return (android.util.Patterns.EMAIL_ADDRESS.matcher(key).matches());
    }

    public static boolean isValidPassword(String key) {
        // Only length is checked: "abcde" (5) fails and "abcdef" (6) passes, whatever characters
        // they hold.
        return key.length() >= 6;
    }

    /**
     * Returns six entries, or seven when the mobile-store flag is on, in display order; each entry
     * gets the same chevron icon, decoded anew for each one.
     */
    public static List<MenuDomain> getMenuList(Context context) {

        List<MenuDomain> menuDomains = new ArrayList<MenuDomain>();

        MenuDomain menus = new MenuDomain();
        menus.setId("homeFeed");
        menus.setName("Home Feed");
        menus.setFirstImg(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_chevron_right));
        menuDomains.add(menus);

        menus = new MenuDomain();
        menus.setId("allEvents");
        menus.setName("All Events");
        menus.setFirstImg(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_chevron_right));
        menuDomains.add(menus);

        menus = new MenuDomain();
        menus.setId("workshopsAndInternships");
        menus.setName("Workshops & Internships");
        menus.setFirstImg(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_chevron_right));
        menuDomains.add(menus);

        menus = new MenuDomain();
        menus.setId("offers");
        menus.setName("Offers");
        menus.setFirstImg(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_chevron_right));
        menuDomains.add(menus);

        // The mobile-store entry goes between Offers and My Profile only when showMobileStores is
        // true; an absent flag counts as false and leaves it out.
        Boolean supportMobileStores = supportMobileStores(context);
        if (supportMobileStores) {

            menus = new MenuDomain();
            menus.setId("mobileStore");
            menus.setName("Mobile Store");
            menus.setFirstImg(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_chevron_right));
            menuDomains.add(menus);
        }

        menus = new MenuDomain();
        menus.setId("myProfile");
        menus.setName("My Profile");
        menus.setFirstImg(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_chevron_right));
        menuDomains.add(menus);

        menus = new MenuDomain();
        menus.setId("settings");
        menus.setName("Settings");
        menus.setFirstImg(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_chevron_right));
        menuDomains.add(menus);

        return menuDomains;
    }

    /**
     * Unlike the main menu, names come from string resources so they follow the device language,
     * and each of the five entries has its own icon.
     */
    public static List<MenuDomain> getSettingsList(Context context) {

        List<MenuDomain> menuDomains = new ArrayList<MenuDomain>();

        MenuDomain menus = new MenuDomain();
        menus.setId("personalInfo");
        menus.setName(context.getResources().getString(R.string.personal_info));
        menus.setFirstImg(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_person));
        menuDomains.add(menus);
        
        menus = new MenuDomain();
        menus.setId("changeAddress");
        menus.setName(context.getResources().getString(R.string.change_address));
        menus.setFirstImg(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_address_change));
        menuDomains.add(menus);

        menus = new MenuDomain();
        menus.setId("changePasword");
        menus.setName(context.getResources().getString(R.string.change_password));
        menus.setFirstImg(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_change_password));
        menuDomains.add(menus);
        
        menus = new MenuDomain();
        menus.setId("Default Location");
        menus.setName(context.getResources().getString(R.string.default_location));
        menus.setFirstImg(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.setlocation));
        menuDomains.add(menus);

        menus = new MenuDomain();
        menus.setId("logout");
        menus.setName(context.getResources().getString(R.string.logout));
        menus.setFirstImg(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_logout));
        menuDomains.add(menus);

        return menuDomains;
    }

    /**
     * Builds four name-only entries from fixed text, with no id or image set.
     */
    public static List<MenuDomain> getPopupList(Context context) {

        List<MenuDomain> menuDomains = new ArrayList<MenuDomain>();

        MenuDomain menuPopupDomain = new MenuDomain();
        menuPopupDomain.setName("Sample User");
        menuDomains.add(menuPopupDomain);

        menuPopupDomain = new MenuDomain();
        menuPopupDomain.setName("Visual Communication");
        menuDomains.add(menuPopupDomain);

        menuPopupDomain = new MenuDomain();
        menuPopupDomain.setName("addr1");
        menuDomains.add(menuPopupDomain);

        menuPopupDomain = new MenuDomain();
        menuPopupDomain.setName("addr2");
        menuDomains.add(menuPopupDomain);

        return menuDomains;
    }
    
    public static String getDay(String date) {
        // getCalender returns null for text it cannot parse, so this and getMonth need input in
        // yyyyMMdd form.
        Calendar cal = getCalender(date);
        int dayOfTheMonth = cal.get(Calendar.DAY_OF_MONTH);
        
        // Pads to two digits: day 7 gives "07", day 15 gives "15".
        return (dayOfTheMonth < 10) ? ("0" + dayOfTheMonth) : (dayOfTheMonth + "");
    }
    
    public static String getMonth(String date) {
        Calendar cal = getCalender(date);
        // Full month name in the device's default locale.
        return cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
    }
    
    public static Calendar getCalender(String date) {
        SimpleDateFormat sdf = null;
        Date dt = null;
        Calendar cal = null;
        // Any parse failure is swallowed and leaves cal null, so callers get null instead of an
        // exception.
        try {
            sdf = new SimpleDateFormat("yyyyMMdd");
            dt = sdf.parse(date);
            cal = Calendar.getInstance();
            cal.setTime(dt);
        } catch (Exception e) {
            
        }
        return cal;
    }
    
    public static void hideKeyBoard(Activity activity,View view) {

        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token; the activity supplies the input method service.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static Boolean supportOfflineMode(Context context) {

        // A missing key counts as false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "supportOfflineMode", false);
    }

    public static Boolean supportMobileStores(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "showMobileStores", false);
    }
    
    public static String getConvertedDateFrom(String dateStr){
        
        // A trailing Z is removed because the pattern below has no zone field; replace drops every
        // Z, not just the last.
        if(dateStr.endsWith("Z")) {
            dateStr = dateStr.replace('Z', ' ').trim();
        }
        
        String convertedDate = null;
        try {
            DateFormat write_format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            // Input is read as GMT but the output format uses the device's default time zone, so
            // near midnight the shown day can differ from the string's day.
            write_format.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date =  write_format.parse(dateStr);
            write_format = new SimpleDateFormat("dd MMM yyyy");
            convertedDate = write_format.format(date);
        } catch (Exception e) {
            
            // Different format: use the date part only
           String dateVal = dateStr.split("T")[0];
           try {
               convertedDate = new SimpleDateFormat("dd MMM yyyy")
                       .format(new SimpleDateFormat("yyyy-MM-dd").parse(dateVal));
           } catch (ParseException pe) {
               // If even the date part is not yyyy-MM-dd, it is returned unchanged.
               convertedDate = dateVal;
           }
        }
        return convertedDate;

    }

    public static void addLoginInfoToPreferences(SharedPreferences mPrefs, LoginInfo loginInfo) {

        // Create a new Editor object using the sharedPreferences object
        Gson gson = new Gson();
        // commit writes synchronously, blocking until saved; the whole object is stored as one
        // JSON string under appLoginInfo.
        mPrefs.edit().putString("appLoginInfo", gson.toJson(loginInfo)).commit();
    }

    public static LoginInfo getLoginInfoFromPreferences(SharedPreferences mPrefs) {

        Gson gson = new Gson();
        
        // Reads back the JSON that addLoginInfoToPreferences stores under the same key and maps it
        // onto LoginInfo.
        return gson.fromJson(mPrefs.getString("appLoginInfo", ""), LoginInfo.class);
    }
}
