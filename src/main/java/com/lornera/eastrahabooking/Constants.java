/*
 * Holds app-wide constants, grouped in nested interfaces whose fields are implicitly public,
 * static and final. They cover a page size, consumer key and secret fields, category and date-menu
 * labels, shared-preferences file and key names, notification roles, source codes and a fixed
 * image list. A few top-level fields stay mutable, so they act as shared state across the app, not
 * as constants.
 */
package com.lornera.eastrahabooking;

import com.lornera.eastrahabooking.model.Images;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Constants {


    /**
     * Kept as a String rather than an int, so callers get the text "100".
     */
    public static final String PER_PAGE = "100";
    public static final String CK = "YOUR_CONSUMER_KEY";
    public static final String CS = "YOUR_CONSUMER_SECRET";



    public interface SUB_CATEGORY {
        /* Accent Chairs*/
        String ACCENT = "Accent Chairs";
        String BRADED = "Braded";
        String WOVON = "Wovwn";
        String KNIING = "Kiniing";
    }

    /**
     * DIRECT and INDIRECT are string codes, "1" and "2", not numbers.
     */
    public static final String DIRECT = "1";
    public static final String INDIRECT = "2";

    public interface DateMenu {


        String Today = "Today";
        String Yesterday = "Yesterday";

        String Last_7_days = "Last 7 days";
        String Last_week = "Last week";
        String Last_30_days = "Last 30 days";
        String Last_month = "Last month";
        String All_time = "All Time";
        String Custom = "Custom";
    }

    /**
     * NAME is the preferences file name; the other fields are keys used inside that file.
     */
    public interface SHARED_PREFS {
        String NAME = "##@$@$%imression#2*&sal**n";
        String USER = "user";
        String USER_REST_CHOICE_ONE = "choiceOne";
        String USER_REST_CHOICE_TWO = "choiceTwo";
        String USER_LIST = "user_list";

    }

    public interface NOTIFICATION {
        String USER = "user";
        String ADMIN = "admin";
    }

    /**
     * These three fields are not final, so any code may reassign them and every later reader sees
     * the new value.
     */
    public static String USER = "1";
    public static String USER_CHOICE_ONE = "1";
    public static String USER_CHOICE_TWO = "2";

    /**
     * A single mutable list shared by the whole process; anything added stays until the process
     * ends or code clears it.
     */
    public static List<String> USER_LIST = new ArrayList<>();



    /**
     * Package-private, so only classes in this package can reach `images`.
     */
    interface IMAGES {

        /**
         * Arrays.asList returns a fixed-size list: set works, but add or remove throws
         * UnsupportedOperationException. All ten entries use id "0", and several image entries
         * repeat.
         */
        List<Images> images = Arrays.asList(
                new Images("0" ,"http://i.imgur.com/dyyP2iO.jpg"),
                new Images("0" ,"http://i.imgur.com/da6QIlR.jpg"),
                new Images("0" ,"http://i.imgur.com/YHoOJh4.jpg"),
                new Images("0" ,"http://i.imgur.com/dyyP2iO.jpg"),
                new Images("0" ,"http://i.imgur.com/da6QIlR.jpg"),
                new Images("0" ,"http://i.imgur.com/YHoOJh4.jpg"),
                new Images("0" ,"http://i.imgur.com/dyyP2iO.jpg"),
                new Images("0" ,"http://i.imgur.com/da6QIlR.jpg"),
                new Images("0" ,"http://i.imgur.com/YHoOJh4.jpg"),
                new Images("0" ,"http://i.imgur.com/da6QIlR.jpg")
        );
    }
    /**
     * NAME is a string key, and NOTIFICATION is the int value 1 that marks an origin.
     */
    public interface FROM {
        String NAME = "name";
        int NOTIFICATION = 1;
    }


}
