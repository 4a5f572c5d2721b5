/*
 * Builds one mutable bundle of branding settings: colors, drawables, resource ids, flags and
 * strings, chosen once from a build key passed to the constructor. The constructor compares that
 * key case-insensitively against a fixed chain of literals, and the first match fills in its own
 * set of fields. A key that matches nothing falls through to a final default block. Fields a
 * branch does not assign keep their initializer or Java default (0, false or null), so what
 * callers see depends on which branch ran. Field initializers read StaticValues.myContext, so that
 * context must be set before any instance is created.
 */
package briteNex;

import Statics.StaticValues;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;

import gr.ixnoria.vivagr.R;

/**
 * Every field is public and non-final, so any holder of an instance can change values after
 * construction; nothing here recomputes derived values such as splashBgColor when mainColor is
 * changed later.
 */
public class CompanyThemeObj {
    /**
     * Every one of the fifteen constructor paths assigns this, so it is never null once
     * construction finishes.
     */
    public String companyName;
    /**
     * Every constructor path assigns its own package string, so this initializer value is always
     * replaced before the constructor returns.
     */
    public String companyPackage = "gr.ixnoria.vivagr";
    Activity activity;
    /**
     * Only the eleventh branch sets this to true; every other path leaves the default false.
     */
    public boolean hideCouponOnCheckout = false ;
    /**
     * A two-letter language code: the first two branches set "el" and the ninth sets "bg". Every
     * other path leaves the empty string, so a caller can test for emptiness to tell whether a
     * single language is forced.
     */
    public String oneLanguage = "" ;
    /**
     * Boxed Boolean rather than boolean; the initializer gives it a non-null value, so unboxing it
     * after construction cannot throw. Only the twelfth and thirteenth branches set it to true.
     */
    public Boolean MenuTextIsBold = false;
    /**
     * These two hold raw drawable resource ids, not loaded Drawable objects, so whoever uses them
     * must resolve the id through Resources. Only the twelfth branch replaces both defaults.
     */
    public int mapCashSpotIcon =  R.drawable.a_purplecashspot;
    public int mapFerryCashSpotIcon =  R.drawable.a_purpleferrycashspot;
    /**
     * Set true only by the second and twelfth branches; the ninth and tenth assign false
     * explicitly, which matches the default.
     */
    public boolean withPoweredByViva = false ;
    /**
     * Cleared only by the ninth and tenth branches; all other paths leave it true.
     */
    public boolean isScanAvailable = true ;
    /**
     * Both flags are set together, and only by the ninth and tenth branches, so hideCards and
     * hideWallet always share the same value after construction.
     */
    public boolean hideCards = false ;
    public boolean hideWallet = false ;

    /**
     * These three strings are loaded from string resources only in the twelfth branch; on every
     * other path they stay null, so readers must handle null.
     */
    public String payat_spot = null;
    public String nearbySpotsOutOf = null;
    public String AllVivaSpots = null;

    /**
     * Stays 0 unless a branch assigns it: the second branch copies mainColor into it and the
     * eleventh parses its own literal.
     */
    public int poeredBySplashBgColor = 0;

    /**
     * Assigned in every path, either by Color.parseColor on a "#RRGGBB" literal, which yields an
     * opaque ARGB int (for example "#ffffff" becomes 0xFFFFFFFF), or by Resources.getColor.
     */
    public int mainColor;
    /**
     * The last two paths never assign this, so there it reads 0.
     */
    public int splashBgColor; //splash bgColor ,but in some themes is the same as mainColor
    public int menuTopColor;
    public int menuSectionTextColor;
    public int headerTextColor;
    public int menuMainColor;
    public int menuSecondaryColor;
    public int menuTextColor;
    /**
     * The thirteenth branch assigns neither feed text color, so both read 0 on that path; every
     * other path sets both.
     */
    public int feedTextMainColor;
    public int feedTextSecondaryColor;
    public int menuSeperatorColor;

    /**
     * Both price colors start from the same color resource, resolved through
     * StaticValues.myContext while field initializers run, before the constructor body. Only the
     * eleventh and twelfth branches override them, each setting both to the same literal.
     */
    public int priceColor = StaticValues.myContext.getResources().getColor(R.color.holo_green_dark);
    public int priceColorRed = StaticValues.myContext.getResources().getColor(R.color.holo_green_dark);
    /**
     * Null unless the eleventh or twelfth branch loads an arrow drawable into it.
     */
    public Drawable priceImagePointer;

    /**
     * Every constructor path overwrites this with Color.parseColor("#ffffff"), which is
     * 0xFFFFFFFF, so the initializer value is never seen after construction.
     */
    public int lightTextColor = 0xffffff ;

    /**
     * Only the first branch loads a non-empty title from a string resource; the second assigns the
     * empty string again, and the rest leave the default.
     */
    public String loadingTitle = "";
    /**
     * Resolved through StaticValues.myContext during field initialization; the first two branches
     * reassign the same resource, so the value is unchanged on every path.
     */
    public int loadingTitleColor = StaticValues.myContext.getResources().getColor(R.color.white);

    /**
     * A default map position given as latitude and longitude in degrees; only the tenth branch
     * replaces it with a different coordinate.
     */
    public LatLng currentPosLatLng = new LatLng(37.975682, 23.733706);

    /**
     * companyLogoLoading is null on the last two paths, since neither assigns it; in the third to
     * eighth branches it refers to the very same Drawable object as companyLogo, so state changes
     * on one show on the other.
     */
    public Drawable companyLogo;
    public Drawable companyLogoLoading;
    public Drawable companyTopLogo;
    /**
     * The thirteenth branch never assigns taxiIcon, so it is null on that path.
     */
    public Drawable taxiIcon;
    /**
     * The eleventh, twelfth and thirteenth branches never assign eventsIcon, so it stays null for
     * them.
     */
    public Drawable eventsIcon;
    public Drawable feedIcon;
    public Drawable walletIcon;
    public Drawable menuIcon;
    public Drawable backIcon;
    /**
     * The constructor loads a default into this before choosing a branch, so it is non-null on
     * every path; only the ninth and tenth branches swap in their own pin.
     */
    public Drawable taxiPinIcon;

    /**
     * Loaded only in the twelfth branch; null everywhere else.
     */
    public Drawable vivaPlaceIconImg;

    /**
     * Event category icons come in three parallel groups: this full-size set, a gray set and a
     * small set. All start null; only the twelfth and thirteenth branches load any of them, and
     * each leaves several entries null, so callers must check every icon for null.
     */
    public Drawable festivalIcon = null;
    public Drawable theaterIcon = null;
    public Drawable musicIcon = null;
    public Drawable sportsIcon = null;
    public Drawable danceIcon = null;
    public Drawable conferenceIcon = null;
    public Drawable cinemaIcon = null;
    public Drawable showIcon = null;
    public Drawable musicalIcon = null;
    public Drawable operaIcon = null;
    public Drawable artIcon = null;
    public Drawable happeningsIcon = null;
    public Drawable publicEventIcon = null;
    public Drawable multipleEventsIcon = null;
    /**
     * No constructor branch assigns tourIcon, restaurantIcon or escapeRoomsIcon, nor their gray or
     * small counterparts, so all nine are null when construction finishes.
     */
    public Drawable tourIcon = null;
    public Drawable restaurantIcon = null;
    public Drawable escapeRoomsIcon = null;

    /**
     * The gray set mirrors the full-size set slot for slot; the twelfth and thirteenth branches
     * fill different subsets of it.
     */
    public Drawable festivalGrayIcon = null;
    public Drawable theaterGrayIcon = null;
    public Drawable musicGrayIcon = null;
    public Drawable sportsGrayIcon = null;
    public Drawable danceGrayIcon = null;
    public Drawable conferenceGrayIcon = null;
    public Drawable cinemaGrayIcon = null;
    public Drawable showGrayIcon = null;
    public Drawable musicalGrayIcon = null;
    public Drawable operaGrayIcon = null;
    public Drawable artGrayIcon = null;
    public Drawable happeningsGrayIcon = null;
    public Drawable publicEventGrayIcon = null;
    public Drawable multipleEventsGrayIcon = null;
    public Drawable tourIconGrayIcon = null;
    public Drawable restaurantIconGrayIcon = null;
    public Drawable escapeRoomsnGrayIcon = null;

    /**
     * The small set lists the same categories as the other two groups, but escapeRoomsIconSmall
     * sits in a different position; only the twelfth and thirteenth branches fill any of it.
     */
    public Drawable festivalIconSmall = null;
    public Drawable theaterIconSmall = null;
    public Drawable musicIconSmall = null;
    public Drawable sportsIconSmall = null;
    public Drawable danceIconSmall = null;
    public Drawable conferenceIconSmall = null;
    public Drawable cinemaIconSmall = null;
    public Drawable escapeRoomsIconSmall = null;
    public Drawable showIconSmall = null;
    public Drawable musicalIconSmall = null;
    public Drawable operaIconSmall = null;
    public Drawable artIconSmall = null;
    public Drawable happeningsIconSmall = null;
    public Drawable publicEventIconSmall = null;
    public Drawable multipleEventsIconSmall = null;
    public Drawable tourIconSmall = null;
    public Drawable restaurantIconSmall = null;




    ///// hide line below header
    public int header_Seperator_Line;


    ///////////////////////////////////////////////////////////////////////////
    //// Feed Fragment Variables    ///////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    public Drawable rightArrow;
    /**
     * rightArrow is loaded by the eleventh and twelfth branches, while leftArrow and the remaining
     * feed drawables through greekFestival are loaded only by the twelfth; on every other path
     * they are null.
     */
    public Drawable leftArrow;
    public Drawable faqIcon;
    public Drawable blogIcon;
    public Drawable facebookIcon;
    public Drawable twitterIcon;
    public Drawable googleIcon;
    public Drawable greekFestival;


    ///////////////////////////////////////////////////////////////////////////
    //// Wallet Fragment Variables    ##########################################
    ///////////////////////////////////////////////////////////////////////////
    public int walletmenuTopColor;
    /**
     * Every wallet setting, from walletmenuTopColor through the two separator colors, is assigned
     * only in the twelfth branch, so on all other paths the ints read 0 and the drawables are
     * null.
     */
    public int walletBGColor;
    public Drawable walletCompanyLogo;
    public Drawable walletRegisterIcon;
    public Drawable walletLoginIcon;
    public Drawable addSavePassengersIcon;
    public int walletmenuTextColor;
    public int walletmenu_seperator;
    /**
     * The left and right variants are separate drawables whose bounds the twelfth branch sets
     * right after loading them.
     */
    public Drawable walletCallUsNowBtn;
    public Drawable walletCallUsNowBtn_Right;
    public Drawable walletCallUsNowBtn_Left;
    public Drawable walletSettingsTopIcon;
    public int walletUserNameColor;
    public Drawable walletimageAddCard;
    public int walletColorTextAddCard;
    public Drawable walletregionalIcon;
    public int walletPassengerTextColor;
    public Drawable walletPassengerIcon;
    /**
     * Two separator colors assigned together with the other wallet values; 0 on every path but the
     * twelfth branch.
     */
    public int wallet_Seperator_Line_1;
    public int wallet_Seperator_Line_2;


    /**
     * Runs the default pin load first, then walks an if/else-if chain of equalsIgnoreCase tests on
     * companyBuild, so "PAO" and "pao" pick the same branch and the first matching literal wins. A
     * key matching none of the fourteen literals, the empty string included, takes the final else.
     * A null companyBuild throws NullPointerException at the first comparison. Every drawable and
     * color comes from the activity's Resources, so the activity must be usable when this runs.
     */
    public CompanyThemeObj(final Activity activity, String companyBuild) {

        // Loaded before the branch chain so that branches which never mention taxiPinIcon still
        // end with a usable pin.
        this.taxiPinIcon = activity.getResources().getDrawable(R.drawable.a_taxi_map);




        // First branch: sets a fixed language, a loading title from resources, and
        // basketball-style events and feed icons.
        if (companyBuild.equalsIgnoreCase("pao")) {

            companyName = "Pao";
            companyPackage = "gr.ixnoria.pao_kae" ;

            // The second branch repeats this same set of literal colors, so changing one palette
            // does not change the other.
            this.mainColor = Color.parseColor("#027943");
            this.splashBgColor = this.mainColor;
            this.menuTopColor = Color.parseColor("#098B50");
            this.menuSectionTextColor = Color.parseColor("#ffffff");
            this.headerTextColor = Color.parseColor("#ffffff");

            this.menuMainColor = Color.parseColor("#E8E9E9");
            this.splashBgColor = this.mainColor;
            this.menuSecondaryColor = Color.parseColor("#027943");
            this.menuTextColor = Color.parseColor("#027943");
            // Reads the color resource as text through getString and parses that text;
            // Color.parseColor throws IllegalArgumentException if the text is not in a form it
            // accepts, so the resource must stay a plain color value.
            this.feedTextMainColor = Color.parseColor(activity.getResources().getString(R.color.a_darkBlue));
            this.feedTextSecondaryColor = Color.parseColor("#027943");

            this.lightTextColor = Color.parseColor("#ffffff");

            this.menuSeperatorColor = Color.parseColor("#C5CBC8");

            this.oneLanguage = "el" ;

            // Uses StaticValues.myContext rather than the activity parameter, so this line depends
            // on that static context already being set.
            this.loadingTitle = StaticValues.myContext.getResources().getString(R.string.kaePanathinaikos) ;
            this.loadingTitleColor = StaticValues.myContext.getResources().getColor(R.color.white) ;

            // companyLogo and companyTopLogo are separate getDrawable calls on the same resource,
            // while the loading logo comes from a different resource.
            this.companyLogo = activity.getResources().getDrawable(R.drawable.pao_logo);
            this.companyLogoLoading = activity.getResources().getDrawable(R.drawable.pao_logo_200);
            this.companyTopLogo = activity.getResources().getDrawable(R.drawable.pao_logo);
            this.taxiIcon = activity.getResources().getDrawable(R.drawable.a_taxi_icon);
            this.eventsIcon = activity.getResources().getDrawable(R.drawable.a_green_basketball_icon);
            this.feedIcon = activity.getResources().getDrawable(R.drawable.a_green_feed_icon_icon);
            this.walletIcon = activity.getResources().getDrawable(R.drawable.a_wallet_navigation);
            this.menuIcon = activity.getResources().getDrawable(R.drawable.a_menu_navigation);
            this.backIcon = activity.getResources().getDrawable(R.drawable.a_arrow_left);

            this.taxiPinIcon = activity.getResources().getDrawable(R.drawable.a_taxi_map);


        }

       else if (companyBuild.equalsIgnoreCase("pao_pae")) {

            // Second branch: it shares the first branch's palette but has no loading title, turns
            // the powered-by flag on, and uses different logos and events icon.
            companyName = "Pao";
            companyPackage = "gr.ixnoria.pao_pae" ;

            this.mainColor = Color.parseColor("#027943");
            this.splashBgColor = this.mainColor;
            this.menuTopColor = Color.parseColor("#098B50");
            this.menuSectionTextColor = Color.parseColor("#ffffff");
            this.headerTextColor = Color.parseColor("#ffffff");

            this.menuMainColor = Color.parseColor("#E8E9E9");
            this.splashBgColor = this.mainColor;
            this.menuSecondaryColor = Color.parseColor("#027943");
            this.menuTextColor = Color.parseColor("#027943");
            this.feedTextMainColor = Color.parseColor(activity.getResources().getString(R.color.a_darkBlue));
            this.feedTextSecondaryColor = Color.parseColor("#027943");

            this.lightTextColor = Color.parseColor("#ffffff");

            this.menuSeperatorColor = Color.parseColor("#C5CBC8");

            this.oneLanguage = "el" ;

            this.loadingTitle = "";
            this.loadingTitleColor = StaticValues.myContext.getResources().getColor(R.color.white) ;

           // The powered-by splash color copies mainColor here, so both splash colors match on
           // this path.
           this.withPoweredByViva = true;
           this.poeredBySplashBgColor = this.mainColor;

            this.companyLogo = activity.getResources().getDrawable(R.drawable.pao_pae_header);
            this.companyLogoLoading = activity.getResources().getDrawable(R.drawable.logo_pao_pae_w250);
            this.companyTopLogo = activity.getResources().getDrawable(R.drawable.pao_pae_header);
            this.taxiIcon = activity.getResources().getDrawable(R.drawable.a_taxi_icon);
            this.eventsIcon = activity.getResources().getDrawable(R.drawable.a_sports_icon);
            this.feedIcon = activity.getResources().getDrawable(R.drawable.a_green_feed_icon_icon);
            this.walletIcon = activity.getResources().getDrawable(R.drawable.a_wallet_navigation);
            this.menuIcon = activity.getResources().getDrawable(R.drawable.a_menu_navigation);
            this.backIcon = activity.getResources().getDrawable(R.drawable.a_arrow_left);

           this.taxiPinIcon = activity.getResources().getDrawable(R.drawable.a_taxi_map);


        }

        else if (companyBuild.equalsIgnoreCase("express")) {

            // Third branch: it assigns no language code and no loading title, so oneLanguage and
            // loadingTitle keep their empty defaults.
            companyName = "Express";
            companyPackage = "gr.ixnoria.express" ;

            this.mainColor = Color.parseColor("#2D2F97");
            this.splashBgColor = this.mainColor;
            this.menuTopColor = Color.parseColor("#2D2F97");
            this.menuSectionTextColor = Color.parseColor("#2D2F97");
            this.headerTextColor = Color.parseColor("#ffffff");


            this.menuMainColor = Color.parseColor("#E6EEF1");
            this.menuSecondaryColor = Color.parseColor("#6DCFF6");
            this.menuTextColor = Color.parseColor("#2D2F97");
            this.feedTextMainColor = Color.parseColor(activity.getResources().getString(R.color.a_darkBlue));
            this.feedTextSecondaryColor = Color.parseColor("#FDD207");

            this.lightTextColor = Color.parseColor("#ffffff");

            this.menuSeperatorColor = Color.parseColor("#D6E4E9");

            this.companyLogo = activity.getResources().getDrawable(R.drawable.express_navigation_bar_logo);
            // Copies the reference, not the image: companyLogoLoading and companyLogo point to one
            // Drawable object from here on.
            this.companyLogoLoading = this.companyLogo;
            this.companyTopLogo = activity.getResources().getDrawable(R.drawable.express_navigation_bar_logo);
            this.taxiIcon = activity.getResources().getDrawable(R.drawable.a_express_taxi_small_icon);
            this.eventsIcon = activity.getResources().getDrawable(R.drawable.a_events_icon);
            this.feedIcon = activity.getResources().getDrawable(R.drawable.a_express_feed_icon_icon);
            this.walletIcon = activity.getResources().getDrawable(R.drawable.a_wallet_navigation);
            this.menuIcon = activity.getResources().getDrawable(R.drawable.a_menu_navigation);
            this.backIcon = activity.getResources().getDrawable(R.drawable.a_arrow_left);

            this.taxiPinIcon = activity.getResources().getDrawable(R.drawable.a_taxi_map);


        }

        else if (companyBuild.equalsIgnoreCase("ermis")) {

            // Fourth branch: it follows the same layout as the third, with its own colors and its
            // own logo, taxi and feed drawables.
            companyName = "Ermis" ;
            companyPackage = "gr.ixnoria.ermis" ;

            this.mainColor = Color.parseColor("#161446");
            this.splashBgColor = this.mainColor;
            this.menuTopColor = Color.parseColor("#161446");
            this.menuSectionTextColor = Color.parseColor("#161446");
            this.headerTextColor = Color.parseColor("#ffffff");


            this.menuMainColor = Color.parseColor("#E6EEF1");
            this.menuSecondaryColor = Color.parseColor("#F1D555");
            this.menuTextColor = Color.parseColor("#161446");
            this.feedTextMainColor = Color.parseColor(activity.getResources().getString(R.color.a_darkBlue));
            this.feedTextSecondaryColor = Color.parseColor("#FDD207");

            this.lightTextColor = Color.parseColor("#ffffff");

            this.menuSeperatorColor = Color.parseColor("#D6E4E9");

            this.companyLogo = activity.getResources().getDrawable(R.drawable.ermis_logo);
            this.companyLogoLoading = this.companyLogo;
            this.companyTopLogo = activity.getResources().getDrawable(R.drawable.ermis_navigation_logo);
            this.taxiIcon = activity.getResources().getDrawable(R.drawable.a_hermes_taxi_small_icon);
            this.eventsIcon = activity.getResources().getDrawable(R.drawable.a_events_icon);
            this.feedIcon = activity.getResources().getDrawable(R.drawable.a_hermes_feed_icon_icon);
            this.walletIcon = activity.getResources().getDrawable(R.drawable.a_wallet_navigation);
            this.menuIcon = activity.getResources().getDrawable(R.drawable.a_menu_navigation);
            this.backIcon = activity.getResources().getDrawable(R.drawable.a_arrow_left);

            this.taxiPinIcon = activity.getResources().getDrawable(R.drawable.a_taxi_map);


        }

        else if (companyBuild.equalsIgnoreCase("apollon")) {

            // Fifth branch: same layout as the two before it; the loading logo again aliases
            // companyLogo.
            companyName = "Apollon";
            companyPackage = "gr.ixnoria.apollon" ;

            this.mainColor = Color.parseColor("#071923");
            this.splashBgColor = this.mainColor;
            this.menuTopColor = Color.parseColor("#071923");
            this.menuSectionTextColor = Color.parseColor("#071923");
            this.headerTextColor = Color.parseColor("#ffffff");


            this.menuMainColor = Color.parseColor("#E6EEF1");
            this.menuSecondaryColor = Color.parseColor("#FDD207");
            this.menuTextColor = Color.parseColor("#071923");
            this.feedTextMainColor = Color.parseColor(activity.getResources().getString(R.color.a_darkBlue));
            this.feedTextSecondaryColor = Color.parseColor("#FDD207");

            this.lightTextColor = Color.parseColor("#ffffff");

            this.menuSeperatorColor = Color.parseColor("#D6E4E9");

            this.companyLogo = activity.getResources().getDrawable(R.drawable.apollon_logo);
            this.companyLogoLoading = this.companyLogo;
            this.companyTopLogo = activity.getResources().getDrawable(R.drawable.apollon_navigation_logo);
            this.taxiIcon = activity.getResources().getDrawable(R.drawable.a_apollon_taxi_small_icon);
            this.eventsIcon = activity.getResources().getDrawable(R.drawable.a_events_icon);
            this.feedIcon = activity.getResources().getDrawable(R.drawable.a_apollon_feed_icon_icon);
            this.walletIcon = activity.getResources().getDrawable(R.drawable.a_wallet_navigation);
            this.menuIcon = activity.getResources().getDrawable(R.drawable.a_menu_navigation);
            this.backIcon = activity.getResources().getDrawable(R.drawable.a_arrow_left);


            this.taxiPinIcon = activity.getResources().getDrawable(R.drawable.a_taxi_map);


        }

        else if (companyBuild.equalsIgnoreCase("crete")) {

            // Sixth branch: it has its own colors but loads the same logo, taxi and feed drawable
            // resources as the fifth branch.
            companyName = "Crete";
            companyPackage = "gr.ixnoria.crete" ;

            this.mainColor = Color.parseColor("#000000");
            this.splashBgColor = this.mainColor;
            this.menuTopColor = Color.parseColor("#333333");
            this.menuSectionTextColor = Color.parseColor("#ffffff");
            this.headerTextColor = Color.parseColor("#ffffff");


            this.menuMainColor = Color.parseColor("#E6EEF1");
            this.menuSecondaryColor = Color.parseColor("#000000");
            this.menuTextColor = Color.parseColor("#071923");
            this.feedTextMainColor = Color.parseColor(activity.getResources().getString(R.color.a_darkBlue));
            this.feedTextSecondaryColor = Color.parseColor("#FDD207");

            this.lightTextColor = Color.parseColor("#ffffff");

            this.menuSeperatorColor = Color.parseColor("#D6E4E9");

            this.companyLogo = activity.getResources().getDrawable(R.drawable.apollon_navigation_logo);
            this.companyLogoLoading = this.companyLogo;
            this.companyTopLogo = activity.getResources().getDrawable(R.drawable.apollon_navigation_logo);
            this.taxiIcon = activity.getResources().getDrawable(R.drawable.a_apollon_taxi_small_icon);
            this.eventsIcon = activity.getResources().getDrawable(R.drawable.a_events_icon);
            this.feedIcon = activity.getResources().getDrawable(R.drawable.a_apollon_feed_icon_icon);
            this.walletIcon = activity.getResources().getDrawable(R.drawable.a_wallet_navigation);
            this.menuIcon = activity.getResources().getDrawable(R.drawable.a_menu_navigation);
            this.backIcon = activity.getResources().getDrawable(R.drawable.a_arrow_left);

            this.taxiPinIcon = activity.getResources().getDrawable(R.drawable.a_taxi_map);


        }

        else if (companyBuild.equalsIgnoreCase("candia")) {

            // Seventh branch: package and name are assigned in the reverse order to other
            // branches, which has no effect since neither depends on the other.
            companyPackage = "gr.ixnoria.candia";
            companyName =  "Candia";

            this.mainColor = Color.parseColor("#A8100E");
            this.splashBgColor = this.mainColor;
            this.menuTopColor = Color.parseColor("#A8100E");
            this.menuSectionTextColor = Color.parseColor("#A8100E");
            this.headerTextColor = Color.parseColor("#ffffff");

            this.menuMainColor = Color.parseColor("#E6EEF1");
            this.menuSecondaryColor = Color.parseColor("#F1D555");
            this.menuTextColor = Color.parseColor("#A8100E");
            this.feedTextMainColor = Color.parseColor(activity.getResources().getString(R.color.a_darkBlue));
            this.feedTextSecondaryColor = Color.parseColor("#FDD207");

            this.lightTextColor = Color.parseColor("#ffffff");

            this.menuSeperatorColor = Color.parseColor("#D6E4E9");

            this.companyLogo = activity.getResources().getDrawable(R.drawable.candia_navigation_logo);
            this.companyLogoLoading = this.companyLogo;
            this.companyTopLogo = activity.getResources().getDrawable(R.drawable.candia_navigation_logo);
            this.taxiIcon = activity.getResources().getDrawable(R.drawable.a_candia_taxi_small_icon);
            this.eventsIcon = activity.getResources().getDrawable(R.drawable.a_events_icon);
            this.feedIcon = activity.getResources().getDrawable(R.drawable.a_candia_feed_icon_icon);

            this.walletIcon = activity.getResources().getDrawable(R.drawable.a_wallet_navigation);
            this.menuIcon = activity.getResources().getDrawable(R.drawable.a_menu_navigation);
            this.backIcon = activity.getResources().getDrawable(R.drawable.a_arrow_left);

            this.taxiPinIcon = activity.getResources().getDrawable(R.drawable.a_taxi_map);


        }

        else if (companyBuild.equalsIgnoreCase("mega_metro")) {

            // Eighth branch: the last one built on the shared layout of the third through seventh
            // branches.
            companyPackage = "gr.ixnoria.mega_metro" ;
            companyName = "Mega Metropolitan" ;

            this.mainColor = Color.parseColor("#20237F");
            this.splashBgColor = this.mainColor;
            this.menuTopColor = Color.parseColor("#20237F");
            this.menuSectionTextColor = Color.parseColor("#20237F");
            this.headerTextColor = Color.parseColor("#ffffff");

            this.menuMainColor = Color.parseColor("#E6EEF1");
            this.menuSecondaryColor = Color.parseColor("#FDD207");
            this.menuTextColor = Color.parseColor("#20237F");
            this.feedTextMainColor = Color.parseColor(activity.getResources().getString(R.color.a_darkBlue));
            this.feedTextSecondaryColor = Color.parseColor("#FDD207");

            this.lightTextColor = Color.parseColor("#ffffff");

            this.menuSeperatorColor = Color.parseColor("#D6E4E9");

            this.companyLogo = activity.getResources().getDrawable(R.drawable.mega_navigation_logo);
            this.companyLogoLoading = this.companyLogo;
            this.companyTopLogo = activity.getResources().getDrawable(R.drawable.mega_navigation_logo);
            this.taxiIcon = activity.getResources().getDrawable(R.drawable.a_megametro_taxi_small_icon);
            this.eventsIcon = activity.getResources().getDrawable(R.drawable.a_events_icon);
            this.feedIcon = activity.getResources().getDrawable(R.drawable.a_megametro_feed_icon_icon);
            this.walletIcon = activity.getResources().getDrawable(R.drawable.a_wallet_navigation);
            this.menuIcon = activity.getResources().getDrawable(R.drawable.a_menu_navigation);
            this.backIcon = activity.getResources().getDrawable(R.drawable.a_arrow_left);

            this.taxiPinIcon = activity.getResources().getDrawable(R.drawable.a_taxi_map);

        }

        else if (companyBuild.equalsIgnoreCase("mtaxi")) {

            // Ninth branch: the splash color is parsed separately from mainColor, though both use
            // the same literal, and the header text takes the menu top color instead of the usual
            // "#ffffff".
            companyName = "Mtaxi";
            companyPackage = "bg.viva.mtaxi";

            this.mainColor = Color.parseColor("#FEF200");
            this.menuTopColor = Color.parseColor("#C5161D");
            this.withPoweredByViva = false;
            this.splashBgColor = Color.parseColor("#FEF200");
            this.menuSectionTextColor = Color.parseColor("#C5161D");
            this.headerTextColor = Color.parseColor("#C5161D");

            this.menuMainColor = Color.parseColor("#E6EEF1");
            this.menuSecondaryColor = Color.parseColor("#D5E2E8");

            // Uses Resources.getColor directly on the same color resource that the next line reads
            // as text and parses.
            this.menuTextColor = activity.getResources().getColor(R.color.a_darkBlue);
            this.feedTextMainColor = Color.parseColor(activity.getResources().getString(R.color.a_darkBlue));
            this.feedTextSecondaryColor = Color.parseColor("#027943");

            this.lightTextColor = Color.parseColor("#ffffff");

            this.menuSeperatorColor = Color.parseColor("#d6e4e9");
            // The ninth and tenth branches are the only paths that turn scanning off and hide both
            // the cards and the wallet.
            this.isScanAvailable = false;

            // The only branch that sets "bg" as the single language code.
            this.oneLanguage = "bg" ;

            this.hideCards = true ;
            this.hideWallet = true ;

            this.companyLogo = activity.getResources().getDrawable(R.drawable.a_mtaxi_navigation_logo);
            this.companyLogoLoading = this.companyLogo;
            // The reference copied from companyLogo on the line above is replaced here, so after
            // this line the loading logo is its own drawable and no longer shares the companyLogo
            // object.
            this.companyLogoLoading = activity.getResources().getDrawable(R.drawable.a_splash_mtaxi);
            this.companyTopLogo = activity.getResources().getDrawable(R.drawable.a_mtaxi_navigation_logo);
            this.taxiIcon = activity.getResources().getDrawable(R.drawable.a_mtaxi_taxi_feed_icon_icon);
            this.eventsIcon = activity.getResources().getDrawable(R.drawable.a_events_icon);
            this.feedIcon = activity.getResources().getDrawable(R.drawable.a_green_feed_icon_icon);
            this.walletIcon = activity.getResources().getDrawable(R.drawable.a_mtaxi_wallet_icon);
            this.menuIcon = activity.getResources().getDrawable(R.drawable.a_mtaxi_menu_icon);
            this.backIcon = activity.getResources().getDrawable(R.drawable.mtaxi_back_arrow);

            // One of only two branches that replace the default pin loaded at the top of the
            // constructor.
            this.taxiPinIcon = activity.getResources().getDrawable(R.drawable.a_mtaxi_taxi_pin);

        }

        else if (companyBuild.equalsIgnoreCase("taxi1")) {

            // The only branch that moves the default map position; the new LatLng replaces the
            // initializer value.
            this.currentPosLatLng = null ;
            this.currentPosLatLng = new LatLng(42.134060, 24.736582);

            companyName = "taxi1";
            companyPackage = "bg.viva.taxi1";

            // mainColor and splashBgColor are parsed from two different literals here, so the
            // splash background does not follow mainColor.
            this.mainColor = Color.parseColor("#FEED01");
            this.menuTopColor = Color.parseColor("#1A1A18");
            this.withPoweredByViva = false;
            this.splashBgColor = Color.parseColor("#FEF200");
            this.menuSectionTextColor = Color.parseColor("#1A1A18");
            this.headerTextColor = Color.parseColor("#1A1A18");

            this.menuMainColor = Color.parseColor("#E6EEF1");
            this.menuSecondaryColor = Color.parseColor("#D5E2E8");

            this.menuTextColor = activity.getResources().getColor(R.color.a_darkBlue);
            this.feedTextMainColor = Color.parseColor(activity.getResources().getString(R.color.a_darkBlue));
            this.feedTextSecondaryColor = Color.parseColor("#027943");

            this.lightTextColor = Color.parseColor("#ffffff");

            this.menuSeperatorColor = Color.parseColor("#d6e4e9");
            this.isScanAvailable = false;

            this.hideCards = true;
            this.hideWallet = true;

            this.companyLogo = activity.getResources().getDrawable(R.drawable.taxi1_top_logo);
            this.companyLogoLoading = activity.getResources().getDrawable(R.drawable.taxi1_splash_screen_logo);
            this.companyTopLogo = activity.getResources().getDrawable(R.drawable.taxi1_top_logo);
            this.taxiIcon = activity.getResources().getDrawable(R.drawable.a_taxi1_small_icon);
            this.eventsIcon = activity.getResources().getDrawable(R.drawable.a_events_icon);
            this.feedIcon = activity.getResources().getDrawable(R.drawable.a_green_feed_icon_icon);
            this.walletIcon = activity.getResources().getDrawable(R.drawable.a_taxi1_wallet_icon);
            this.menuIcon = activity.getResources().getDrawable(R.drawable.a_taxi1_menu_icon);
            this.backIcon = activity.getResources().getDrawable(R.drawable.taxi1_back_arrow);

            this.taxiPinIcon = activity.getResources().getDrawable(R.drawable.a_taxi1_pin);

        }

        else if (companyBuild.equalsIgnoreCase("gr_fest")) {

            // Eleventh branch: a white splash background that differs from mainColor, its own
            // powered-by splash color, a hidden coupon on checkout, and price colors matching
            // mainColor.
            companyName = "Greek Festival" ;
            this.companyPackage = "gr.ixnoria.ellinikoFestival" ;

            this.mainColor = Color.parseColor("#104565");
            this.splashBgColor = Color.parseColor("#FFFFFF");
            this.menuTopColor = Color.parseColor("#00213C");

            this.poeredBySplashBgColor = Color.parseColor("#D5DEE5");

            this.hideCouponOnCheckout = true;

            // Both price colors get the same literal, so on this path priceColorRed equals
            // priceColor.
            this.priceColor = Color.parseColor("#104565");
            this.priceColorRed = Color.parseColor("#104565");
            this.priceImagePointer = activity.getResources().getDrawable(R.drawable.a_balance_arrow_right);

            this.menuSectionTextColor = Color.parseColor("#FFFFFF");
            this.headerTextColor = Color.parseColor("#FFFFFF");

            this.menuMainColor = Color.parseColor("#D5DEE5");
            this.menuSecondaryColor = Color.parseColor("#104565");
            this.menuTextColor = activity.getResources().getColor(R.color.a_darkBlue);
            this.feedTextMainColor = Color.parseColor(activity.getResources().getString(R.color.a_darkBlue));
            this.feedTextSecondaryColor = Color.parseColor("#605F64");

            this.lightTextColor = Color.parseColor("#ffffff");

            this.menuSeperatorColor = Color.parseColor("#605F64");

            this.companyLogo = activity.getResources().getDrawable(R.drawable.a_grfest_navigationlogo);
            this.companyLogoLoading = activity.getResources().getDrawable(R.drawable.init_logo_grfest);
            this.companyTopLogo = activity.getResources().getDrawable(R.drawable.a_grfest_navigationlogo);
            // No eventsIcon is loaded on this path, so it stays null.
            this.taxiIcon = activity.getResources().getDrawable(R.drawable.a_taxi_icon );
            this.feedIcon = activity.getResources().getDrawable(R.drawable.a_feed_icon);
            this.walletIcon = activity.getResources().getDrawable(R.drawable.a_technopolis_wallet_navigation);
            this.menuIcon = activity.getResources().getDrawable(R.drawable.a_menu_navigation);
            this.backIcon = activity.getResources().getDrawable(R.drawable.a_arrow_left);

            // On a freshly built object these icon fields are already null from their
            // initializers, so the explicit nulls through multipleEventsIconSmall leave the state
            // unchanged; the tour, restaurant and escape-room slots are not listed and stay null
            // as well.
            this.festivalIcon = null;
            this.theaterIcon = null;
            this.musicIcon = null;
            this.sportsIcon = null;
            this.danceIcon = null;
            this.conferenceIcon = null;
            this.cinemaIcon = null;
            this.showIcon = null;
            this.musicalIcon = null;
            this.operaIcon = null;
            this.artIcon = null;
            this.happeningsIcon = null;
            this.publicEventIcon = null;
            this.multipleEventsIcon = null;

            this.festivalGrayIcon = null;
            this.theaterGrayIcon = null;
            this.musicGrayIcon = null;
            this.sportsGrayIcon = null;
            this.danceGrayIcon = null;
            this.conferenceGrayIcon = null;
            this.cinemaGrayIcon = null;
            this.showGrayIcon = null;
            this.musicalGrayIcon = null;
            this.operaGrayIcon = null;
            this.artGrayIcon = null;
            this.happeningsGrayIcon = null;
            this.publicEventGrayIcon = null;
            this.multipleEventsGrayIcon = null;

            this.festivalIconSmall = null;
            this.theaterIconSmall = null;
            this.musicIconSmall = null;
            this.sportsIconSmall = null;
            this.danceIconSmall = null;
            this.conferenceIconSmall = null;
            this.cinemaIconSmall = null;
            this.showIconSmall = null;
            this.musicalIconSmall = null;
            this.operaIconSmall = null;
            this.artIconSmall = null;
            this.happeningsIconSmall = null;
            this.publicEventIconSmall = null;
            this.multipleEventsIconSmall = null;

            ///////////////////////////////////////////////////////////////////////////
            //// Feed Fragment Variables    ///////////////////////////////////
            ///////////////////////////////////////////////////////////////////////////
            this.rightArrow =  activity.getResources().getDrawable(R.drawable.a_public_arrow_right) ;


        }

        else if (companyBuild.equalsIgnoreCase("publicgr")) {

            // Twelfth branch, the most complete one: it is the only path that fills the feed and
            // wallet groups, the three strings and the spot icon, and it also overrides both map
            // resource ids and the price settings.
            companyName = "Public";
            this.companyPackage = "gr.ixnoria.publicgr";

            this.mainColor = Color.parseColor("#ef5a22");
            this.splashBgColor = Color.parseColor("#ef5a22");

            this.menuTopColor = Color.parseColor("#ef5a22") ;

            // The only assignment of vivaPlaceIconImg anywhere in the constructor.
            this.vivaPlaceIconImg = activity.getResources().getDrawable(R.drawable.a_public_spot_icon) ;

            // Menu section text uses the dark color resource, parsed from its text form, rather
            // than a literal.
            this.menuSectionTextColor = Color.parseColor(activity.getResources().getString(R.color.a_darkBlue));
            this.headerTextColor = Color.parseColor("#FFFFFF");

            this.menuMainColor = Color.parseColor("#e8e9e9");
            this.menuSecondaryColor = Color.parseColor("#92d2f8");
            this.menuTextColor = activity.getResources().getColor(R.color.a_darkBlue);
            // Bold menu text is enabled here and in the thirteenth branch only.
            this.MenuTextIsBold = true ;
            this.feedTextMainColor = Color.parseColor(activity.getResources().getString(R.color.a_darkBlue));
            this.feedTextSecondaryColor = Color.parseColor("#1d2a32");

            this.lightTextColor = Color.parseColor("#ffffff");

            this.menuSeperatorColor = Color.parseColor("#c5cbc8");

            this.companyLogo = activity.getResources().getDrawable(R.drawable.a_public_navigationlogo);
            this.companyLogoLoading = activity.getResources().getDrawable(R.drawable.a_public_init_logo);
            this.companyTopLogo = activity.getResources().getDrawable(R.drawable.a_public_navigationlogo);
            this.taxiIcon = activity.getResources().getDrawable(R.drawable.a_taxi_icon );
            this.feedIcon = activity.getResources().getDrawable(R.drawable.a_public_feedicon_icon);
            this.walletIcon = activity.getResources().getDrawable(R.drawable.a_wallet_navigation);
            this.menuIcon = activity.getResources().getDrawable(R.drawable.a_menu_navigation);
            this.backIcon = activity.getResources().getDrawable(R.drawable.a_arrow_left);


            ///////////////////////////////////////////////////////////////////////////
            //// Feed Fragment Variables    ///////////////////////////////////
            ///////////////////////////////////////////////////////////////////////////
            this.rightArrow =  activity.getResources().getDrawable(R.drawable.a_public_arrow_right) ;
            // These feed drawables are all loaded only on this path; rightArrow is loaded the same
            // way in the eleventh branch.
            this.leftArrow =  activity.getResources().getDrawable(R.drawable.a_public_arrow_left) ;
            this.faqIcon =  activity.getResources().getDrawable(R.drawable.a_public_faq_icon) ;
            this.blogIcon =  activity.getResources().getDrawable(R.drawable.a_public_blog_icon) ;
            this.facebookIcon =  activity.getResources().getDrawable(R.drawable.a_fb) ;
            this.twitterIcon =  activity.getResources().getDrawable(R.drawable.a_twitter) ;
            this.googleIcon =  activity.getResources().getDrawable(R.drawable.a_public_googleicon) ;
            this.greekFestival = activity.getResources().getDrawable(R.drawable.a_public_greekfestival_icon);

            ///////////////////////////////////////////////////////////////////////////
            //// Wallet Fragment Variables    ##########################################
            ///////////////////////////////////////////////////////////////////////////
            this.walletmenuTopColor = Color.parseColor("#ef5a22") ;
            // The wallet top color uses the same literal as mainColor and menuTopColor in this
            // branch.
            this.walletBGColor = Color.parseColor("#e8e9e9") ;
            this.walletCompanyLogo =  activity.getResources().getDrawable(R.drawable.a_public_navigationlogo) ;
            this.walletRegisterIcon =  activity.getResources().getDrawable(R.drawable.a_public_register_icon) ;
            this.walletLoginIcon = activity.getResources().getDrawable(R.drawable.a_public_login_icon) ;
            this.addSavePassengersIcon = activity.getResources().getDrawable(R.drawable.a_passengers_white_icon) ;
            this.walletmenuTextColor =  Color.parseColor("#444444");
            this.walletmenu_seperator =  Color.parseColor("#c5cbc8") ;
            this.walletCallUsNowBtn =  activity.getResources().getDrawable(R.drawable.s_public_custom_button) ;
            this.walletCallUsNowBtn_Right =  activity.getResources().getDrawable(R.drawable.a_public_callus_right_icon) ;
            this.walletCallUsNowBtn_Left =  activity.getResources().getDrawable(R.drawable.a_callus_icon) ;
            // Drawable.setBounds takes left, top, right and bottom in pixels; the calls run once
            // here on the two drawables just loaded into the fields, so a view that lays them out
            // with other bounds will replace this rectangle.
            this.walletCallUsNowBtn_Left.setBounds(10,30,10,10);
            this.walletCallUsNowBtn_Right.setBounds(10,30,10,10);
            this.walletSettingsTopIcon =  activity.getResources().getDrawable(R.drawable.a_public_gear_icon) ;
            this.walletUserNameColor =  Color.parseColor(activity.getResources().getString(R.color.a_darkBlue));
            this.walletimageAddCard = activity.getResources().getDrawable(R.drawable.a_public_addcard_icon) ;
            this.walletColorTextAddCard = Color.parseColor(activity.getResources().getString(R.color.a_darkBlue));
            this.walletregionalIcon = activity.getResources().getDrawable(R.drawable.a_public_regional_icon) ;

            // Set after the wallet fields; its position in the branch does not matter, since no
            // other line here reads it.
            this.withPoweredByViva = true;

            this.walletPassengerTextColor =Color.parseColor(activity.getResources().getString(R.color.a_darkBlue));
            this.walletPassengerIcon = activity.getResources().getDrawable(R.drawable.a_public_passengers) ;
            this.wallet_Seperator_Line_1 = Color.parseColor("#c5cbc8") ;
            this.wallet_Seperator_Line_2 = Color.parseColor("#f2f2f2") ;

            // These three strings come from the activity's resources, unlike loadingTitle in the
            // first branch, which goes through StaticValues.myContext.
            this.payat_spot = activity.getResources().getString(R.string.Public_payat_spot) ;
            this.nearbySpotsOutOf = activity.getResources().getString(R.string.Public_nearbySpotsOutOf) ;
            this.AllVivaSpots = activity.getResources().getString(R.string.Public_AllVivaSpots) ;



            this.festivalIcon = null;
            this.theaterIcon = null;
            // musicIcon and musicalIcon are loaded from the same resource by two separate calls;
            // categories without an icon are set to null explicitly.
            this.musicIcon = activity.getResources().getDrawable(R.drawable.a_music_elfest);
            this.sportsIcon = null;
            this.danceIcon = activity.getResources().getDrawable(R.drawable.a_dance_elfest);
            this.conferenceIcon = null;
            this.cinemaIcon = null;
            this.showIcon = null;
            this.musicalIcon = activity.getResources().getDrawable(R.drawable.a_music_elfest);
            this.operaIcon = null;
            this.artIcon = activity.getResources().getDrawable(R.drawable.a_art_elfest);
            this.happeningsIcon = activity.getResources().getDrawable(R.drawable.a_dromena_elfest);
            this.publicEventIcon = null;
            this.multipleEventsIcon = activity.getResources().getDrawable(R.drawable.a_parraliles_elfest);

            this.festivalGrayIcon = null;
            // danceGrayIcon loads the same resource as danceIcon above, while the other filled
            // gray slots use their own gray resources.
            this.theaterGrayIcon = activity.getResources().getDrawable(R.drawable.a_grey_theatre_elfest);
            this.musicGrayIcon = activity.getResources().getDrawable(R.drawable.a_grey_music_elfest);
            this.sportsGrayIcon = null;
            this.danceGrayIcon = activity.getResources().getDrawable(R.drawable.a_dance_elfest);
            this.conferenceGrayIcon = null;
            this.cinemaGrayIcon = null;
            this.showGrayIcon = null;
            this.musicalGrayIcon = null;
            this.operaGrayIcon = null;
            this.artGrayIcon = activity.getResources().getDrawable(R.drawable.a_grey_art_elfest);
            this.happeningsGrayIcon = activity.getResources().getDrawable(R.drawable.a_grey_dromena_elfest);
            this.publicEventGrayIcon = null;
            this.multipleEventsGrayIcon = activity.getResources().getDrawable(R.drawable.a_grey_paralliles_elfest);

            this.festivalIconSmall = null;
            // Only theater, music, art, happenings and multiple-events small icons are loaded
            // here; every other small slot stays null.
            this.theaterIconSmall =  activity.getResources().getDrawable(R.drawable.a_theatre_small_elfest);
            this.musicIconSmall =  activity.getResources().getDrawable(R.drawable.a_music_small_elfest);
            this.sportsIconSmall = null;
            this.danceIconSmall = null;
            this.conferenceIconSmall = null;
            this.cinemaIconSmall = null;
            this.showIconSmall = null;
            this.musicalIconSmall = null;
            this.operaIconSmall = null;
            this.artIconSmall = activity.getResources().getDrawable(R.drawable.a_art_small_elfest);
            this.happeningsIconSmall = activity.getResources().getDrawable(R.drawable.a_dromena_small_elfest);
            this.publicEventIconSmall = null;
            this.multipleEventsIconSmall = activity.getResources().getDrawable(R.drawable.a_paralliles_small_elfest);

            // Both price colors get the same literal as mainColor, replacing the shared
            // initializer value.
            this.priceColor = Color.parseColor("#ef5a22") ;
            this.priceColorRed = Color.parseColor("#ef5a22") ;
            this.priceImagePointer = activity.getResources().getDrawable(R.drawable.a_arrow_right);

            // Only resource ids are stored here; no drawable is loaded for them during
            // construction.
            this.mapCashSpotIcon = R.drawable.a_public_cashspot;
            this.mapFerryCashSpotIcon = R.drawable.a_public_purpleferrycashspot;

        }

        else if (companyBuild.equalsIgnoreCase("technopolis")) {

            // Thirteenth branch: it assigns no taxiIcon, eventsIcon or feed text colors, so those
            // read null or 0, and it keeps the default taxi pin.
            companyName = "Technopolis" ;
            this.companyPackage = "gr.ixnoria.technopolis" ;

            this.mainColor = Color.parseColor("#c74a1a");
            this.splashBgColor = Color.parseColor("#c74a1a");


            this.menuTopColor = Color.parseColor("#c74a1a") ;

            this.menuSectionTextColor = Color.parseColor("#FFFFFF");
            this.headerTextColor = Color.parseColor("#FFFFFF");

            this.menuMainColor = Color.parseColor("#e4e4e4");
            this.menuSecondaryColor = Color.parseColor("#f68b1f");
            this.menuTextColor = activity.getResources().getColor(R.color.a_darkBlue);
            this.MenuTextIsBold = true ;

            this.lightTextColor = Color.parseColor("#ffffff");

            this.menuSeperatorColor = Color.parseColor("#d3d3d3");

            this.companyLogo = activity.getResources().getDrawable(R.drawable.a_technopolis_logo);
            this.companyLogoLoading = activity.getResources().getDrawable(R.drawable.a_technopolis_splash_logo);
            this.companyTopLogo = activity.getResources().getDrawable(R.drawable.a_technopolis_logo);
            this.feedIcon = activity.getResources().getDrawable(R.drawable.a_public_feedicon_icon);
            this.walletIcon = activity.getResources().getDrawable(R.drawable.a_technopolis_wallet_navigation);
            this.menuIcon = activity.getResources().getDrawable(R.drawable.a_menu_navigation);
            this.backIcon = activity.getResources().getDrawable(R.drawable.a_arrow_left);


            // This branch fills festival and sports icons in all three groups, which the twelfth
            // branch leaves null, and it reuses several of the twelfth branch's resources for
            // dance, musical, art, happenings and multiple events.
            this.festivalIcon = activity.getResources().getDrawable(R.drawable.a_techno_festival_icon);
            this.theaterIcon = activity.getResources().getDrawable(R.drawable.a_techno_theater_icon);
            this.musicIcon =  activity.getResources().getDrawable(R.drawable.a_techno_music_icon);
            this.sportsIcon =  activity.getResources().getDrawable(R.drawable.a_techno_sports_icon);
            this.danceIcon =  activity.getResources().getDrawable(R.drawable.a_dance_elfest);
            this.conferenceIcon = null;
            this.cinemaIcon = null;
            this.showIcon = null;
            this.musicalIcon = activity.getResources().getDrawable(R.drawable.a_music_elfest);
            this.operaIcon = null;
            this.artIcon =activity.getResources().getDrawable(R.drawable.a_art_elfest);
            this.happeningsIcon = activity.getResources().getDrawable(R.drawable.a_dromena_elfest);
            this.publicEventIcon = null;
            this.multipleEventsIcon = activity.getResources().getDrawable(R.drawable.a_parraliles_elfest);

            // showGrayIcon is loaded while showIcon and showIconSmall stay null, so the groups do
            // not cover the same categories on this path.
            this.festivalGrayIcon =  activity.getResources().getDrawable(R.drawable.techno_fest_gray);
            this.theaterGrayIcon =  activity.getResources().getDrawable(R.drawable.techno_theatre_gray);
            this.musicGrayIcon =  activity.getResources().getDrawable(R.drawable.techno_music_gray);
            this.sportsGrayIcon =  activity.getResources().getDrawable(R.drawable.techno_sports_gray);
            this.danceGrayIcon =  activity.getResources().getDrawable(R.drawable.a_dance_elfest);
            this.conferenceGrayIcon = null;
            this.cinemaGrayIcon = null;
            this.showGrayIcon = activity.getResources().getDrawable(R.drawable.techno_shows_gray);

            this.musicalGrayIcon = null;
            this.operaGrayIcon = null;
            this.artGrayIcon = activity.getResources().getDrawable(R.drawable.a_grey_art_elfest);
            this.happeningsGrayIcon = activity.getResources().getDrawable(R.drawable.a_grey_dromena_elfest);
            this.publicEventGrayIcon = null;
            this.multipleEventsGrayIcon = activity.getResources().getDrawable(R.drawable.a_grey_paralliles_elfest);

            // Four small icons come from this branch's own resources; art, happenings and multiple
            // events reuse the twelfth branch's small resources.
            this.festivalIconSmall = activity.getResources().getDrawable(R.drawable.tecno_fest_small);
            this.theaterIconSmall =  activity.getResources().getDrawable(R.drawable.techno_theatre_small);
            this.musicIconSmall =  activity.getResources().getDrawable(R.drawable.techno_music_small);
            this.sportsIconSmall =  activity.getResources().getDrawable(R.drawable.techno_sports_small);
            this.danceIconSmall = null;
            this.conferenceIconSmall = null;
            this.cinemaIconSmall = null;
            this.showIconSmall = null;
            this.musicalIconSmall = null;
            this.operaIconSmall = null;
            this.artIconSmall = activity.getResources().getDrawable(R.drawable.a_art_small_elfest);
            this.happeningsIconSmall = activity.getResources().getDrawable(R.drawable.a_dromena_small_elfest);
            this.publicEventIconSmall = null;
            this.multipleEventsIconSmall = activity.getResources().getDrawable(R.drawable.a_paralliles_small_elfest);


        }

        else if (companyBuild.equalsIgnoreCase("viva_bg")) {

            // Fourteenth branch: like the final default it leaves splashBgColor at 0 and
            // companyLogoLoading null, and colors come from color resources through getColor
            // rather than literals.
            companyName =  "Viva Wallet";
            companyPackage =  "bg.viva.vivagr";

            this.mainColor = activity.getResources().getColor(R.color.menuMainColor);
            this.menuTopColor = activity.getResources().getColor(R.color.menuMainColor);
            this.menuSectionTextColor = Color.parseColor("#ffffff");
            this.headerTextColor = Color.parseColor("#ffffff");

            this.menuMainColor = activity.getResources().getColor(R.color.vivaMenuColor);
            this.menuSecondaryColor = activity.getResources().getColor(R.color.menu_sections_color);
            this.menuTextColor = Color.parseColor("#ffffff");
            this.feedTextMainColor = Color.parseColor(activity.getResources().getString(R.color.a_darkBlue));
            this.feedTextSecondaryColor = Color.parseColor("#027943");

            this.lightTextColor = Color.parseColor("#ffffff");

            // The only difference in colors from the final default block: here the separator takes
            // the same resource as mainColor and menuTopColor.
            this.menuSeperatorColor = activity.getResources().getColor(R.color.menuMainColor);

            this.companyLogo = activity.getResources().getDrawable(R.drawable.a_logo_navigation);
            this.companyTopLogo = activity.getResources().getDrawable(R.drawable.a_logo_navigation);
            this.taxiIcon = activity.getResources().getDrawable(R.drawable.a_taxi_icon);
            this.eventsIcon = activity.getResources().getDrawable(R.drawable.a_green_basketball_icon);
            this.feedIcon = activity.getResources().getDrawable(R.drawable.a_feed_icon);
            this.walletIcon = activity.getResources().getDrawable(R.drawable.a_wallet_navigation);
            this.menuIcon = activity.getResources().getDrawable(R.drawable.a_menu_navigation);
            this.backIcon = activity.getResources().getDrawable(R.drawable.a_arrow_left);

            // The only assignment of header_Seperator_Line; every other path leaves it at 0.
            this.header_Seperator_Line =  1 ;

        }else {
            // Reached by any key that matches none of the fourteen literals, including the empty
            // string; like the fourteenth branch, it leaves splashBgColor at 0 and
            // companyLogoLoading null.
            companyName =  "Viva Wallet";
            companyPackage =  "gr.ixnoria.vivagr";

            this.mainColor = activity.getResources().getColor(R.color.menuMainColor);
            this.menuTopColor = activity.getResources().getColor(R.color.menuMainColor);
            this.menuSectionTextColor = Color.parseColor("#ffffff");
            this.headerTextColor = Color.parseColor("#ffffff");

            this.menuMainColor = activity.getResources().getColor(R.color.vivaMenuColor);
            this.menuSecondaryColor = activity.getResources().getColor(R.color.menu_sections_color);
            this.menuTextColor = Color.parseColor("#ffffff");
            this.feedTextMainColor = Color.parseColor(activity.getResources().getString(R.color.a_darkBlue));
            this.feedTextSecondaryColor = Color.parseColor("#027943");

            this.lightTextColor = Color.parseColor("#ffffff");

            // Uses a separate separator color resource, the one color here that differs from the
            // fourteenth branch.
            this.menuSeperatorColor = activity.getResources().getColor(R.color.a_dull_blue_alpha);

            this.companyLogo = activity.getResources().getDrawable(R.drawable.a_logo_navigation);
            this.companyTopLogo = activity.getResources().getDrawable(R.drawable.a_logo_navigation);
            this.taxiIcon = activity.getResources().getDrawable(R.drawable.a_taxi_icon);
            this.eventsIcon = activity.getResources().getDrawable(R.drawable.a_green_basketball_icon);
            this.feedIcon = activity.getResources().getDrawable(R.drawable.a_feed_icon);
            this.walletIcon = activity.getResources().getDrawable(R.drawable.a_wallet_navigation);
            this.menuIcon = activity.getResources().getDrawable(R.drawable.a_menu_navigation);
            this.backIcon = activity.getResources().getDrawable(R.drawable.a_arrow_left);


        }

    }
}
