/*
 * Holds the app's shared state in static fields that activities and background threads read and
 * write directly, along with the web-service endpoint URLs and a set of static helpers. The
 * endpoint fields start with built-in defaults. initSettingsURLs (from firstSettings) or
 * cachedSettingsURLs (from a cached FullSets) replaces them by appending fixed service paths to
 * one base path. The helpers convert hex to bytes and back, format durations, dates and amounts,
 * turn Greek text into Latin or unaccented letters, and build the country list. Order matters:
 * myContext must be set before any helper that loads string resources, and createCountriesList
 * should run before selectSelectedCountry when the session already has a country code. getWallet
 * fetches the customer's wallets on its own thread and leaves the result in allWallets and
 * primaryWallet.
 */
package Statics;

import Persons.Persons_2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.EditText;

import balance.Payout_TransferToBankRequest;
import balance.Payout_TransferToCardRequest;
import balance.Payout_TransferToWallet;
import balance.Wallet;
import balance.Wallets_GetRequest;
import balance.Wallets_GetResponse;

import bankAccounts.BankAccount;

import cards.CreditCardObj;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.parse.ParseGeoPoint;
import com.parse.ParseInstallation;

import briteNex.CompanyThemeObj;

import contacts.Contact;

import pelnoNex.RGC_AddressObj;

import soltaBex.EventAreaListItem;
import soltaBex.EventDetailsResponse;
import soltaBex.EventGroup;
import soltaBex.EventGroupEvent;
import soltaBex.EventListItem;
import soltaBex.EventPlay;
import soltaBex.EventsEvent;
import soltaBex.EventsVenue;
import soltaBex.EventsZoneSections;
import soltaBex.EventsZones;
import soltaBex.GetSeatInfoRequest;
import soltaBex.PersonsInfo;
import soltaBex.PlaceEventOrder;
import soltaBex.PlayTypes;
import soltaBex.VenueHomepage;

import feedItems.FeedItem;
import feedItems.FeedTaxiDetails;
import feedItems.GeneralFeedItemObj;

import lorvaNor.FerriesPlan;
import lorvaNor.FerriesSearchObj;
import lorvaNor.FerriesVehicleObj;
import lorvaNor.PortObject;

import syteVio.AirFlightData;
import syteVio.AirPassenger;
import syteVio.AirSearchRequest;
import syteVio.BaggageOptionsObj;
import syteVio.InsurancePlan;

import gr.ixnoria.vivagr.AirPortObj;
import gr.ixnoria.vivagr.AppSettings;
import gr.ixnoria.vivagr.FlightSearchAdapter;
import gr.ixnoria.vivagr.MainOnResumeStatuses;
import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.MyExpandableListAdapter;
import gr.ixnoria.vivagr.R;
import gr.ixnoria.vivagr.Session;
import gr.ixnoria.vivagr.WalletItemCategory;

import helperClasses.BaseActivity;

import ingr.InGr_photo;
import ingr.Ingr_bottom_button_obj;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import garneTor.AccountObj;
import garneTor.MainCityObj;
import garneTor.MainCountryObj;

import mainmenu.MenuRules;

import manager.EvvavanManager;
import manager.EvvavanStatus;

import evvavan.EvvavanCreateOrder;
import evvavan.EvvavanCreateOrderResponse;
import evvavan.EvvavanCreateTransactionResponse;
import evvavan.Transaction;

import melteMex.TopUpPacketsFromNumber;

import pao.PaoCategoriesEnum;

import payMerchant.Partners_CreateOrderByCodeResponse;

import register.Login_Register_countries;

import dallaTro.ResellerCustomer;
import dallaTro.Reseller_Order_CreateTransactionRequest;

import securityClasses.SecurePreferences;

import settings.ChannelsGetResponse;
import settings.FirstSetting2_1;
import settings.FullMenuSettings;
import settings.FullSets;
import settings.InGRNewsFeedSettings;

import welbeRix.SpecialOriginObj;
import welbeRix.TaxiPlaceOrderRequest;
import welbeRix.TaxiPointFSQ;
import welbeRix.TaxiStopObj;

import dorneVel.PlaceOrderMobileRefill;

/**
 * All members are static, so each value exists once per process. Fields marked volatile make a
 * write on one thread visible to later reads on other threads, but a read followed by a write,
 * such as an increment, is still not atomic.
 */
public class StaticValues {
    /**
     * initSettingsURLs reads webServiceAppPath from this object on every line, so it must be
     * assigned before that method runs.
     */
    public static volatile FirstSetting2_1 firstSettings;
    public static volatile FullMenuSettings settings;
    public static CompanyThemeObj companyTheme;

    /**
     * The default endpoint URLs below carry their version segment as literal text. Changing this
     * string alone does not move them; only a rebuild from a settings path does.
     */
    public static String versionString = "2.3";
    public static volatile String defaultSettingAction;
    public static String vivaPaymentBarcode = "";

    public static long inGRNewsphotoAlbumId;
    public static volatile String detailsUrl;

    public static volatile boolean checkoutShowSecondary = true;
    public static volatile boolean hasSeatInfo = false;

    public static volatile double ferriesGrandTotalPrice;

    public static volatile long feedPayId = 0;
    public static volatile WalletItemCategory categoryEnum = WalletItemCategory.error;

    public static volatile int adultsPassengersCount = 1;
    public static volatile int childrenPassengersCount = 0;
    public static volatile int infantsPassengersCount = 0;

    public static volatile FlightSearchAdapter flightsAdapter;
    public static volatile ArrayList<AirPassenger> finalAirPassengerList;

    public static volatile String balanceData = "";

    public static volatile boolean useHistory;
    public static volatile EventsEvent selectedEventDetails;
    public static volatile EventGroupEvent selectedEventDetails_v2;
    public static volatile EventListItem selectedEvent;
    public static volatile WalletItemCategory tipFlowCategory = WalletItemCategory.error;
    public static volatile long selectedEventDate;
    public static volatile long selectedPlayDate;
    public static volatile ArrayList<EventsVenue> venues;
    public static volatile ArrayList<VenueHomepage> venues_v2;

    public static volatile EventPlay selectedPlay;
    public static volatile double totalPriceEvent;

    public static volatile MyExpandableListAdapter bookExpAdapter;
    public static volatile GetSeatInfoRequest selectedInfoRequestObj;
    public static volatile PlaceEventOrder selectedEventOrder;

    public static volatile long selectedEventGroupId;
    public static volatile EventGroup selectedEventGroup;

    public static volatile int selectedPersonsCount;
    public static volatile PlaceEventOrder selectedPlaceEventOrder;

    public static volatile long checkoutOrderId;
    public static volatile double checkoutTotalPrice;
    public static volatile long selectedTaxiItemId;
    public static volatile FeedTaxiDetails selectedTaxiDetails;

    public static volatile long historyid = 0;

    public static volatile double presettedMobilePrice = 0;
    /**
     * updateParse falls back to this account's Channel.CRMSource for the sales channel when
     * CRMSource is null.
     */
    public static volatile AccountObj selectedAccount;
    /**
     * Starts as an empty object rather than null, as does selectedCountry below. Code that reads
     * these before a city or country is chosen therefore gets default field values instead of a
     * NullPointerException.
     */
    public static volatile MainCityObj selectedCity = new MainCityObj();
    public static volatile MainCountryObj selectedCountry = new MainCountryObj();

    public static volatile EventsZoneSections selectedSection;
    public static volatile EventsZones selectedZone;
    public static volatile String eventName;

    public static volatile boolean openFlow = true;

    public static ArrayList<InGr_photo> localPhotoAlbum;


    public static Persons_2 _SelectedPerson;
    public static ArrayList<Persons_2> _SelectedPersons;

    public static volatile String CallUsNowPhoneNumber = "";
    public static Comparator<? super FeedItem> feedComparator;

    public static volatile String SMSId;
    public static volatile String CouponCode;
    public static boolean isVivaPayments = true;
    public static String LocaleString = "";

    public static boolean beMyValentine = false;
    public static boolean hideTip = false;
    public static boolean HideInsurancePlans = false;
    public static boolean HideRightMenuPersons = false;
    public static boolean Events_DisableCashPayment = false;
    public static boolean DisableCardPayment = false;
    public static boolean Ferries_DisableCashPayment = false;
    public static boolean Flights_DisableCashPayment = false;
    public static boolean Taxi_DisableCashPayment = false;
    public static boolean MobileRefill_DisableCashPayment = false;
    public static boolean DisableWalletPayment = false;

    public static volatile boolean isReseller = false;
    public static volatile boolean resellerAddCard = false;
    public static volatile ResellerCustomer currentCustomer;

    public static volatile ArrayList<EditText> extraInfos;

    public static volatile int eventGroupingDistance = 50;
    public static long cachedTime = 0;

    public static volatile boolean mainActAlive = true;

    public static volatile PlayTypes currentPlayType = PlayTypes.Theater;

    public static volatile Drawable mainImageDrawable;
    public static volatile Drawable secondaryImageDrawable;

    public static volatile String mainFirstDetails;
    public static volatile String mainSecondDetails;
    public static volatile String mainThirdDetails;
    public static volatile String secondaryFirstDetails;
    public static volatile String secondarySecondDetails;
    public static volatile String secondaryThirdDetails;

    public static volatile Activity currentAct = null;
    public static volatile MainOnResumeStatuses mainOnResumeStatus = MainOnResumeStatuses.Main;
    /**
     * Source of string and drawable resources for formattedDate, both duration formatters,
     * selectSelectedCountry and createCountriesList. Each of them throws NullPointerException if
     * this is still null when it loads a resource.
     */
    public static volatile Context myContext;
    public static volatile SecurePreferences myPreferences;
    public static volatile long selectedPlayId;

    public static volatile boolean preventEventsFlow;
    public static volatile boolean preventTaxiFlow;
    public static volatile boolean preventFerriesFlow;
    public static volatile boolean preventAirFlow;
    public static volatile boolean preventRefillFlow;

    public static volatile EventDetailsResponse fullEventDetails = null;

    /**
     * Starts as an empty list, so adding to it before any booking step needs no null check.
     */
    public static volatile ArrayList<EventAreaListItem> ticketsItemsToBook = new ArrayList<>();

    public static volatile String currentMacAddress = "";

    public static volatile ChannelsGetResponse allChannels;
    /**
     * getWallet replaces this as a whole with a fresh list, or sets it to null when the fetch
     * fails or returns no wallets. Readers should copy the reference once and test it for null
     * before iterating.
     */
    public static volatile ArrayList<Wallet> allWallets;
    /**
     * The first wallet of the last successful getWallet response. It is null under the same
     * conditions as allWallets.
     */
    public static volatile Wallet primaryWallet;

    public static boolean getTaxiPositions;

    //API SHORTCUTS
    public static String settingsHandlerUrl = "https://mobile.wallet-app.example/settings.ashx";

    /**
     * The terms URLs, settingsHandlerUrl and defaultUrl are not rebuilt by initSettingsURLs or
     * cachedSettingsURLs; initSettingsURLs puts menuIconsUrl on the host of webServiceAppPath. The
     * service URLs below are replaced whenever either method runs.
     */
    public static String airTermsUrl = "http://travel.wallet-app.example/terms?pfv=true";
    /**
     * Has the same default as airTermsUrl. The two are separate fields, so assigning one leaves
     * the other unchanged.
     */
    public static String RegistrationTerms = "http://travel.wallet-app.example/terms?pfv=true";
    public static String FareRulesURL = "";
    public static String CouponTermsURL = "";
    /**
     * Ends with the query key, so callers append the order type value directly.
     */
    public static String CheckoutBaseTermsURL = "http://mobile.wallet-app.example/Client/orderTerms.aspx?orderType=";

    public static volatile String defaultUrl = "https://mobile.wallet-app.example/Client/default.aspx";

    /**
     * Ends with the orderid query key, so the order id is appended directly. Neither
     * initSettingsURLs nor cachedSettingsURLs assigns this field, so it keeps this default host
     * and version path after a rebuild.
     */
    public static String cancelTaxiOrder = "https://mobile.wallet-app.example/client/2.3/taxicancel.aspx?orderid=";
    public static String getChannels = "https://mobile.wallet-app.example/Services/2.3/General.svc/rest/Channels_Get";
    public static String Settings_Get = "https://mobile.wallet-app.example/Services/2.3/General.svc/rest/Settings_Get";

    public static String getCustomerUrl = "https://mobile.wallet-app.example/services/2.3/Auth.svc/rest/Customer_Get";
    public static String phoneVerificationUrl = "https://mobile.wallet-app.example/services/2.3/Auth.svc/rest/Registration_PhoneVerification";
    public static String codeVerificationUrl = "https://mobile.wallet-app.example/services/2.3/Auth.svc/rest/Registration_SMSCodeVerification";
    public static String logoutUrl = "https://mobile.wallet-app.example/Services/2.3/Auth.svc/rest/Customer_Logout";

    public static String PasswordReminder_Complete = "https://mobile.wallet-app.example/Services/2.3/Auth.svc/rest/PasswordReminder_Complete";
    public static String PasswordReminder_PhoneVerification = "https://mobile.wallet-app.example/Services/2.3/Auth.svc/rest/PasswordReminder_PhoneVerification";
    public static String PasswordReminder_SMSCodeVerification = "https://mobile.wallet-app.example/Services/2.3/Auth.svc/rest/PasswordReminder_SMSCodeVerification";
    public static String Registration_Complete = "https://mobile.wallet-app.example/Services/2.3/Auth.svc/rest/Registration_Complete";

    public static String Packets_GetByCarrier = "https://mobile.wallet-app.example/Services/2.3/MobileRefill.svc/rest/Packets_GetByCarrier";

    public static String getCitiesUrl = "https://mobile.wallet-app.example/services/2.3/General.svc/rest/App_GetCities";
    public static String getCountriesUrl = "https://mobile.wallet-app.example/Services/2.3/General.svc/rest/App_GetCountries";

    public static String getTipUrl = "https://mobile.wallet-app.example/Services/2.3/General.svc/rest/Order_GetTip";

    public static String getBanners = "https://mobile.wallet-app.example/Services/2.3/General.svc/rest/Banners_Get";
    public static String Order_GetDetails = "https://mobile.wallet-app.example/Services/2.3/General.svc/rest/Order_GetDetails";
    public static String Order_UpdateStatus = "https://mobile.wallet-app.example/Services/2.3/General.svc/rest/Order_UpdateStatus";
    public static String Viva_GetPOSs = "https://mobile.wallet-app.example/Services/2.3/General.svc/rest/Viva_GetPOSs";

    public static String getRouteCost = "https://mobile.wallet-app.example/Services/2.3/Taxi.svc/rest/GetRouteCost";
    public static String LatestDestinationsUrl = "https://mobile.wallet-app.example/services/2.3/Taxi.svc/rest/FetchLatestDestinations";
    public static String taxiCompanyAvailability = "https://mobile.wallet-app.example/services/2.3/Taxi.svc/rest/SuperTaxi_GetCompany";
    public static String taxiPlaceOrderUrl = "https://mobile.wallet-app.example/Services/2.3/Taxi.svc/rest/PlaceOrder";
    public static String addToFavoritesUrl = "https://mobile.wallet-app.example/Services/2.3/Taxi.svc/rest/SaveFavoriteLocation";
    public static String UpdateFavoritesOrdering = "https://mobile.wallet-app.example/Services/2.3/Taxi.svc/rest/UpdateFavoritesOrdering";
    public static String deleteFromFavoritesUrl = "https://mobile.wallet-app.example/Services/2.3/Taxi.svc/rest/DeleteFavoriteLocation";
    public static String getFavoritesUrl = "https://mobile.wallet-app.example/Services/2.3/Taxi.svc/rest/GetFavoriteLocations";
    public static String getLocationDataUrl = "https://mobile.wallet-app.example/Services/2.3/Taxi.svc/rest/GetLocationData";
    public static String getGeoUrl = "https://mobile.wallet-app.example/Services/2.3/Taxi.svc/rest/GeocodeOperations";
    public static String getTaxiLocations = "https://mobile.wallet-app.example/Services/2.3/Taxi.svc/rest/SuperTaxi_GetAllTaxis";
    public static String getHistory = "https://mobile.wallet-app.example/Services/2.3/General.svc/rest/SearchHistory_Get";
    public static volatile String Coupon_CheckUrl = "https://mobile.wallet-app.example/Services/2.3/Payment.svc/rest/Coupon_Check";

    public static String getPaidNumbersUrl = "https://mobile.wallet-app.example/Services/2.3/MobileRefill.svc/rest/Customer_GetPaidNumbers";
    public static String getCarrierByPhone = "https://mobile.wallet-app.example/Services/2.3/MobileRefill.svc/rest/Carrier_GetByPhoneNumber";
    public static String placeMobileRefillUrl = "https://mobile.wallet-app.example/Services/2.3/MobileRefill.svc/rest/PlaceOrder";


    public static String EventsUrl = "https://mobile.wallet-app.example/services/2.3/EventService.svc/rest/Play_GetEventsList";
    public static String PlaceEventOrderUrl = "https://mobile.wallet-app.example/services/2.3/EventService.svc/rest/PlaceOrder";
    public static String EventDetailsUrl = "https://mobile.wallet-app.example/services/2.3/EventService.svc/rest/Event_GetDetails";
    public static String getPlaysUrl = "https://mobile.wallet-app.example/Services/2.3/EventService.svc/rest/Plays_GetList";
    public static String getPlayDetails = "https://mobile.wallet-app.example/Services/2.3/EventService.svc/rest/Play_GetDetails";
    /**
     * This field and Event_GetEventSectionFloorPlan default to a separate preview host, unlike the
     * other endpoints. Either rebuild method overwrites both with the settings base path.
     */
    public static String EventGroup_GetDetails = "https://preview-mobile.wallet-app.example/Services/2.3/EventService.svc/rest/EventGroup_GetDetails";

    public static String Event_GetEventSectionFloorPlan = "https://preview-mobile.wallet-app.example/Services/2.3/EventService.svc/rest/Event_GetEventSectionFloorPlan";
    public static String Event_GetPrice = "https://mobile.wallet-app.example/Services/2.3/EventService.svc/rest/Event_GetPrice";
    public static String Event_PickSeats = "https://mobile.wallet-app.example/Services/2.3/EventService.svc/rest/Event_PickSeats";
    public static String HomePageEvent_GetList = "https://mobile.wallet-app.example/Services/2.3/EventService.svc/rest/HomePageEvent_GetList";
    public static String PAOFC_VerifyCoupon = "https://mobile.wallet-app.example/Services/2.3/EventService.svc/rest/PAOFC_VerifyCoupon";


    /**
     * The evvavan* and merchant* fields default to the same endpoints. initSettingsURLs and
     * cachedSettingsURLs both rebuild both sets.
     */
    public static String evvavanCreateOrder = "https://mobile.wallet-app.example/Services/2.3/Merchant.svc/rest/CreateOrder";
    public static String evvavanInjectKey = "https://mobile.wallet-app.example/Services/2.3/Merchant.svc/rest/InjectKey";
    public static String evvavanGetOrderFees = "https://mobile.wallet-app.example/Services/2.3/Merchant.svc/rest/GetOrderFees";
    public static String evvavanCreateTransaction = "https://mobile.wallet-app.example/Services/2.3/Merchant.svc/rest/CreateTransaction";
    public static String evvavanGetInstallments = "https://mobile.wallet-app.example/Services/2.3/Merchant.svc/rest/GetInstallments";
    public static String evvavanEmbedSignature = "https://mobile.wallet-app.example/Services/2.3/Merchant.svc/rest/EmbedSignature";
    public static String UpdateOrder = "https://mobile.wallet-app.example/Services/2.3/Merchant.svc/rest/UpdateOrder";

    public static int selectedInstallments = 0;

    public static String InGR_GetRSSFeedByCategory = "https://mobile.wallet-app.example/Services/2.3/General.svc/rest/InGR_GetRSSFeedByCategory";
    public static String InGR_GetRSSPhotosByAlbumId = "https://mobile.wallet-app.example/Services/2.3/General.svc/rest/InGR_GetRSSPhotosByAlbumId";

    public static String airSearchUrl = "https://mobile.wallet-app.example/services/2.3/Air.svc/rest/Air_Search";
    public static String airBookingUrl = "https://mobile.wallet-app.example/Services/2.3/Air.svc/rest/Air_Book";
    public static String Air_GetInsurancePackages = "https://mobile.wallet-app.example/Services/2.3/Air.svc/rest/Air_GetInsurancePackages";

    public static volatile String Customer_Login = "https://mobile.wallet-app.example/Services/2.3/Auth.svc/rest/Customer_Login";

    public static volatile String Reseller_Orders_GetByCodeOrPhone = "https://mobile.wallet-app.example/Services/2.3/Payment.svc/rest/Reseller_Orders_GetByCodeOrPhone";
    public static volatile String Reseller_Order_CreateTransaction = "https://mobile.wallet-app.example/Services/2.3/Payment.svc/rest/Reseller_Order_CreateTransaction";

    public static volatile String Ferries_GetReadonlyData = "https://mobile.wallet-app.example/Services/2.3/Ferries.svc/rest/Ferries_GetReadonlyData";
    public static volatile String Ferries_GetAvailability = "https://mobile.wallet-app.example/Services/2.3/Ferries.svc/rest/Ferries_GetAvailability";
    public static volatile String Ferries_SearchItineraries = "https://mobile.wallet-app.example/Services/2.3/Ferries.svc/rest/Ferries_SearchItineraries";
    public static volatile String Ferries_GetPricingInfo = "https://mobile.wallet-app.example/Services/2.3/Ferries.svc/rest/Ferries_GetPricingInfo";
    public static volatile String Ferries_CheckAvailability = "https://mobile.wallet-app.example/Services/2.3/Ferries.svc/rest/Ferries_CheckAvailability";

    public static volatile String CreditCard_Delete = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/CreditCard_Delete";
    public static volatile String CreditCards_GetAll = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/CreditCards_GetAll";
    public static volatile String CreditCards_Insert = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/CreditCards_Insert";
    public static volatile String Wallet_InitiateNonStoredCreditCardVerification = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/Wallet_InitiateNonStoredCreditCardVerification";
    public static volatile String CreditCard_PerformPayment = "https://mobile.wallet-app.example/Services/2.3/Payment.svc/rest/CreditCard_PerformPayment";
    public static volatile String Wallet_TransferToMerchant_CreateOrder = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/Wallet_TransferToMerchant_CreateOrder";
    public static volatile String Wallet_TransferToMerchant_CreateTransaction = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/Wallet_TransferToMerchant_CreateTransaction";
    public static volatile String Order_Commit = "https://mobile.wallet-app.example/Services/2.3/Payment.svc/rest/Order_Commit";
    public static volatile String Feed_Get = "https://mobile.wallet-app.example/Services/2.3/General.svc/rest/Feed_Get";
    public static volatile String Person_Save = "https://mobile.wallet-app.example/Services/2.3/General.svc/rest/Person_Save";
    public static volatile String Person_Delete = "https://mobile.wallet-app.example/Services/2.3/General.svc/rest/Person_Delete";
    public static volatile String Persons_Get = "https://mobile.wallet-app.example/Services/2.3/General.svc/rest/Persons_Get";
    public static volatile String News_Get_Pao = "https://mobile.wallet-app.example/Services/2.3/PAOBC.svc/rest/News_Get";
    public static volatile String YoutubeVideos_Get_Pao = "https://mobile.wallet-app.example/Services/2.3/PAOBC.svc/rest/YoutubeVideos_Get";
    public static volatile String Tournaments_Get_Pao = "https://mobile.wallet-app.example/Services/2.3/PAOBC.svc/rest/Tournaments_Get";
    public static volatile String Matches_Get_Pao = "https://mobile.wallet-app.example/Services/2.3/PAOBC.svc/rest/Matches_Get";
    /**
     * These are separate variables from the evvavan* fields even though the paths match. Assigning
     * one group does not change the other, so code that calls the merchant service must read the
     * group it was written against.
     */
    public static volatile String merchantCreateOrder = "https://mobile.wallet-app.example/Services/2.3/Merchant.svc/rest/CreateOrder";
    public static volatile String merchantCreateTransaction = "https://mobile.wallet-app.example/Services/2.3/Merchant.svc/rest/CreateTransaction";
    public static volatile String merchantEmbedSignature = "https://mobile.wallet-app.example/Services/2.3/Merchant.svc/rest/EmbedSignature";
    public static volatile String merchantGetInstallments = "https://mobile.wallet-app.example/Services/2.3/Merchant.svc/rest/GetInstallments";
    public static volatile String merchantGetOrderFees = "https://mobile.wallet-app.example/Services/2.3/Merchant.svc/rest/GetOrderFees";
    public static volatile String merchantInjectKey = "https://mobile.wallet-app.example/Services/2.3/Merchant.svc/rest/InjectKey";
    public static volatile String Partners_CreateOrderByCode = "https://mobile.wallet-app.example/Services/2.3/Payment.svc/rest/Partners_CreateOrderByCode";
    public static volatile String Partners_GetFees = "https://mobile.wallet-app.example/Services/2.3/Payment.svc/rest/Partners_GetFees";
    public static volatile String Customer_Order_CreateTransaction = "https://mobile.wallet-app.example/Services/2.3/Payment.svc/rest/Customer_Order_CreateTransaction";
    public static volatile String Wallets_Get = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/Wallets_Get";
    public static volatile String Wallet_PayIn = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/Wallet_PayIn";
    public static volatile String Wallet_PayIn_GetCommission = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/Wallet_PayIn_GetCommission";
    public static volatile String BankAccount_Delete = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/BankAccount_Delete";
    public static volatile String BankAccount_Update = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/BankAccount_Update";
    public static volatile String BankAccounts_GetAll = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/BankAccounts_GetAll";
    public static volatile String BankAccounts_Insert = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/BankAccounts_Insert";
    public static volatile String CreditCard_UpdateFriendlyName = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/CreditCard_UpdateFriendlyName";
    public static volatile String Wallet_FinalizeBankAccountVerification = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/Wallet_FinalizeBankAccountVerification";
    public static volatile String Wallet_FinalizeCreditCardVerification = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/Wallet_FinalizeCreditCardVerification";
    public static volatile String Wallet_InitiateBankAccountVerification = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/Wallet_InitiateBankAccountVerification";
    public static volatile String Wallet_InitiateCreditCardVerification = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/Wallet_InitiateCreditCardVerification";
    public static volatile String Wallet_PayOut_GetCommission = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/Wallet_PayOut_GetCommission";
    public static volatile String Wallet_TransferToBankAccount = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/Wallet_TransferToBankAccount";
    public static volatile String Wallet_TransferToCard = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/Wallet_TransferToCard";
    public static volatile String Wallet_TransferToWallet = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/Wallet_TransferToWallet";
    public static volatile String Wallet_TransferToWallet_GetRecipientDetails = "https://mobile.wallet-app.example/Services/2.3/WalletService.svc/rest/Wallet_TransferToWallet_GetRecipientDetails";

    /**
     * Both the default and the value initSettingsURLs builds end with a slash, so icon file names
     * can be appended directly.
     */
    public static String menuIconsUrl = "https://mobile.wallet-app.example/images/";

    public static volatile boolean clearSearchObjs = false;
    public static volatile long taxiAvailableCompany;


    public static volatile boolean taxiNeedsExtraInfo = false;

    public static volatile AirSearchRequest flightSearchRequest;


    public static final String PORTS_TABLE = "ports";
    public static volatile String GENERAL_DB = "generaldb";
    public static volatile String CITIES_TABLE = "cittiestbl";
    public static volatile String COUNTRIES_TABLE = "countriestbl";
    public static volatile String FEED_TABLE = "feedTable";
    public static volatile String currentAndroidVersion;

    public static boolean letItSnow = false;

    public static volatile String paoPrivilege = "";
    public static PaoCategoriesEnum paoCategory = PaoCategoriesEnum.LastNews;

    //General Variables
    public static int selectedFilter = 999;

    /**
     * Created when the class loads, so it is non-null unless reassigned. selectSelectedCountry
     * reads and writes its countryCode, updateParse reads its coordinates and customer, and
     * getWallet needs its customer token.
     */
    public static volatile Session mySession = new Session();
    public static volatile AppSettings mySettings = new AppSettings();


    public static Contact _SelectedContact = null;

    /**
     * When true, Sleep logs each pause before it starts.
     */
    public static boolean onDebug = false;
    public static boolean trustAll = false;
    public static boolean finishApp = false;
    public static boolean leftMenuAddCard = true;

    public static String nextAct = "";

    public static String tempPassword = "";
    public static int creditcardNumber = 0;
    public static String companyThemeId = "express";
    public static int channelId = 0;

    // Format Dates
    static SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * formattedDate pairs this with dateformat. Both format in the device's default time zone, and
     * as static instances they are shared by every caller.
     */
    static SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm");

    public static volatile RGC_AddressObj currentPoint = new RGC_AddressObj();

    public static volatile ArrayList<MenuRules> eventRules;
    /**
     * Filled by createCountriesList and scanned by selectSelectedCountry when the session already
     * holds a country code. updateParse creates it empty if it is still null.
     */
    public static volatile ArrayList<Login_Register_countries> availableCountries;
    public static volatile ArrayList<MainCityObj> currentCities;
    public static volatile ArrayList<MainCountryObj> currentCountries;
    /**
     * Set by selectSelectedCountry, whose last step ensures it is non-null afterwards; updateParse
     * reads its countryCode.
     */
    public static Login_Register_countries selectedCountryObj;

    public static volatile String currentPhoneNumber;
    public static volatile String currentToken;


    public static boolean notificationRedirection = false;
    public static String notificationString = null;

    public static String defaultPackageName = "gr.ixnoria.vivagr";
    public static boolean allowResellers = false;
    public static boolean globalAllowResellers = false;
    public static boolean allowMerchants = true;

    /**
     * An empty value leaves the device locale in place in updateParse. The value "bg", in any
     * case, makes selectSelectedCountry default to Bulgaria when the session has no country code.
     */
    public static String languageToLoad = "";

    public static volatile int mobileCompany;
    public static volatile String mobileCompanyName;

    public static String fbKey = "YOUR_FACEBOOK_APP_ID";
    public static String googleAnalyticsKey = "UA-XXXXXXXX-X";

    public static int inGrNotificationNumber = 0;
    public static boolean inGrArticle = false;

    public static volatile PlaceOrderMobileRefill mobileRefillRequest;
    public static volatile PlaceOrderMobileRefill placeOrderMobileRefill;
    public static volatile TopUpPacketsFromNumber idResponse = null;
    public static volatile boolean isParking = false;
    public static volatile String parkingPlateNumber = "";
    public static volatile int parkingArea;
    /** The time chosen to park until, "HH:mm". */
    public static volatile String parkingUntil = "";

    public static volatile InsurancePlan air_insurance;

    public static boolean showOnlyFerrySpots = false;

    //NEWS FEED
    public static InGRNewsFeedSettings inGRNewsFeedSettings;

    public static ArrayList<Ingr_bottom_button_obj> ingr_buttons;
    public static ArrayList<GeneralFeedItemObj> ingr_offers;

    //EVVAVAN PAY
    public static volatile EvvavanCreateOrder evvavanOrderRequest;
    public static volatile double couponDiscount;
    public static volatile EvvavanCreateOrderResponse evvavanOrderToPay;
    public static volatile int PAGES = 3;
    public static volatile int LOOPS = 1000;
    public static volatile int FIRST_PAGE = 0;
    public static volatile float BIG_SCALE = 1.0f;
    public static volatile float SMALL_SCALE = 0.7f;
    public static volatile int CURRENT_PAGE = 0;
    public static volatile int passengerTypeFilter = 0;
    /**
     * Computed once, when the class loads, from the two fields above (1.0f minus 0.7f, about 0.3),
     * which is why it must stay below them. BIG_SCALE and SMALL_SCALE can be reassigned, but a
     * later change to either does not update this value.
     */
    public static float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    public static String evvavanDevice = "";
    public static int evvavanLvl = 0;
    public static boolean evvavan_isKeyInjection = false;
    public static volatile EvvavanCreateTransactionResponse evvavanTransactionComplete;

    public static EvvavanManager evvavanManager;
    public static Transaction evvavanTransaction;

    public static boolean haslocalPhotoAlbum;

    /**
     * When non-null, updateParse sends this as the sales channel in preference to the one on
     * selectedAccount, for both logged-in and logged-out installs.
     */
    public static String CRMSource;

    public static volatile Partners_CreateOrderByCodeResponse partnersCreateCodeObj;

    public static volatile Reseller_Order_CreateTransactionRequest setTransactionRequest;
    public static volatile int resellerAction = 0;


    public static String CachedPlays = "";

    //TAXI
    public static volatile double taxiDistance;
    public static volatile long taxiTotalTime;
    public static volatile long taxiRendezvous = 0;
    public static volatile TaxiPointFSQ selectedpointA;
    public static volatile TaxiPointFSQ selectedpointB;
    public static volatile TaxiStopObj selectedpointStop;

    public static volatile SpecialOriginObj specialOriginTaxi;
    public static volatile String taxiComments;

    public static volatile TaxiPlaceOrderRequest placeOrderTaxi;

    public static volatile String mobileNumber;

    public static volatile double evvavanAmountToPay = 0;

    public static EvvavanStatus currentEvvavanStatus = EvvavanStatus.Ready;

    //Air Tickets
    public static volatile String airSearchEnvelope;


    public static volatile AirPortObj fromAirport = new AirPortObj();
    public static volatile AirPortObj toAirport = new AirPortObj();

    public static volatile FerriesSearchObj selectedFerriesSearchObj;
    public static volatile FerriesPlan depFerriesPlan;
    public static volatile FerriesVehicleObj depVehicle;

    public static volatile FerriesPlan retFerriesPlan;
    public static volatile FerriesVehicleObj retVehicleObj;

    public static volatile PortObject fromPort;
    public static volatile PortObject toPort;

    public static BankAccount bankAccountForValidation;

    public static volatile ArrayList<PersonsInfo> activePersons;

    public static volatile boolean withVehicle = false;

    public static volatile boolean ferriesRoundTrip = true;
    public static volatile int ferriesDeliveryMethod = 0;

    public static volatile boolean bagsPerPassenger = true;
    public static volatile ArrayList<BaggageOptionsObj> flightBaggagesIncoming;
    public static volatile ArrayList<BaggageOptionsObj> flightBaggagesOutgoing;
    public static volatile ArrayList<BaggageOptionsObj> flightBaggagesBoth;
    public static volatile AirFlightData selectedFlight;

    public static Payout_TransferToBankRequest transferToBankAccountRequest;
    public static Payout_TransferToCardRequest transferToCardRequest;
    public static Payout_TransferToWallet transferToPersonRequest;

    public static CreditCardObj creditCardForValidation;


    /**
     * Packs each pair of hex digits into one byte, the first digit as the high four bits: "1f"
     * gives (1 << 4) + 15 = 31, and "ff" gives 255, stored as the signed byte -1. Upper- and
     * lower-case digits both work through Character.digit. The input must have even length; an odd
     * length makes the last pass read one character past the end and throw
     * StringIndexOutOfBoundsException. A non-hex character gives -1 from Character.digit, which is
     * added in without any error, so callers must pass hex text only.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Writes two lowercase hex digits per byte, so the result is always twice the array's length.
     * b & 0xff widens the signed byte to an int from 0 to 255; for example, -1 becomes 255 and
     * prints as "ff". For even-length hex input this reverses hexStringToByteArray, except that
     * upper-case digits come back lower-case.
     */
    public static String byteArrayToHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    //---called to finish the currentActivity---
    public static void finishhim(Activity selectedActivity) {
        selectedActivity.finish();
    }

    /**
     * Zero or negative values return at once, without sleeping or logging. An interrupt ends the
     * pause early and is swallowed. Thread.sleep clears the thread's interrupted flag when it
     * throws, so the caller cannot tell that the pause was cut short.
     */
    public static void Sleep(int Millisecods) {
        if (Millisecods > 0) {

            if (onDebug) {
                Log.e("INFO", "Sleeping for " + Millisecods + "ms");
            }

            try {
                Thread.sleep(Millisecods);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Renders ev as "<Today>, HH:mm", "<Tomorrow>, HH:mm" or "dd/MM/yyyy, HH:mm". It compares
     * calendar fields in the device's default time zone through the deprecated Date getters, where
     * getYear counts from 1900 and getMonth from 0. ev must be non-null, and myContext must be set
     * for the two word forms.
     */
    public static String formattedDate(Date ev) {

        Date nowDate = new Date();
        // The Date constructor is built from year, month and day plus one, so it rolls over month
        // and year ends. On 31 December the result is midnight on 1 January of the next year.
        Date tomorrow = new Date(nowDate.getYear(), nowDate.getMonth(), nowDate.getDate() + 1);

        String finalReturn = "";

        if (nowDate.getYear() == ev.getYear() &&
                nowDate.getMonth() == ev.getMonth() &&
                ev.getDate() == nowDate.getDate()) {
            finalReturn = myContext.getString(R.string.Today) + ", " + timeformat.format(ev);
        } else if (nowDate.getYear() == ev.getYear() &&
                nowDate.getMonth() == ev.getMonth() &&
                ev.getDate() == nowDate.getDate() + 1) {
            // This branch covers tomorrow only within the same month. On the last day of a month,
            // ev's day number cannot equal today's plus one, so that case falls through to the
            // branch below.
            finalReturn = myContext.getString(R.string.Tomorrow) + ", " + timeformat.format(ev);
        } else if (tomorrow.getYear() == ev.getYear() &&
                tomorrow.getMonth() == ev.getMonth() &&
                ev.getDate() == tomorrow.getDate()) {
            // This branch compares against the rolled-over tomorrow. For example, if today is 31
            // March and ev is 1 April at 10:30, the month test above fails, this one matches, and
            // the result is "<Tomorrow>, 10:30".
            finalReturn = myContext.getString(R.string.Tomorrow) + ", " + timeformat.format(ev);
        } else {
            // Any other day, past or future, gets the day-first full date before the time.
            finalReturn = dateformat.format(ev) + ", " + timeformat.format(ev);
        }

        return finalReturn;

    }

    /**
     * Takes a duration in seconds and spells out days, hours and minutes with the localized unit
     * words; leftover seconds are dropped. For 90,061 s: minutes = 1501 % 60 = 1, hours = 25 % 24
     * = 1 and days = 1 % 30 = 1, giving "1 <days>, 1 <hours>, 1 <minutes>".
     */
    public static String longToTimeFullString(long LDuration) {

        String finalReturn = "";

        int minutes = (int) (LDuration / 60 % 60);
        int hours = (int) (LDuration / 3600 % 24);
        // Days wrap at 30. A duration of exactly 30 days (2,592,000 s) has days, hours and minutes
        // all equal to 0 and prints as "0 <minutes>".
        int days = (int) (LDuration / 86400 % 30);

        // The largest non-zero unit decides how much is shown. Any whole day prints all three
        // parts, even when hours or minutes are zero. Under a day the days part is left out, and
        // under an hour only minutes remain, so 59 s gives "0 <minutes>".
        if (days > 0) {
            finalReturn = days + " " + myContext.getString(R.string.days) + ", "
                    + hours + " " + myContext.getString(R.string.fullLetterHours) + ", "
                    + minutes + " " + myContext.getString(R.string.fullLetterMinutes);
        } else if (hours > 0) {
            finalReturn = hours + " " + myContext.getString(R.string.fullLetterHours) + ", "
                    + minutes + " " + myContext.getString(R.string.fullLetterMinutes);
        } else {
            finalReturn = minutes + " " + myContext.getString(R.string.fullLetterMinutes);
        }

        return finalReturn;

    }


    /**
     * Compact form of the same seconds split, using one-letter hour and minute units. Each part
     * appears only if it is above zero. Parts after the first get ", " in front, but an hour or
     * minute part that comes first gets a single leading space instead; a days part never does.
     */
    public static String longToTimeString(long LDuration) {

        String finalReturn = "";

        int minutes = (int) (LDuration / 60 % 60);
        int hours = (int) (LDuration / 3600 % 24);
        int days = (int) (LDuration / 86400 % 30);

        String retDays = "";
        String retHours = "";
        String retMinutes = "";

        if (days > 0) {
            retDays = days + " " + myContext.getString(R.string.days);
            finalReturn += retDays;

        }
        if (hours > 0) {

            // For 3,660 s: days is 0 and adds nothing. Hours is 1 and comes first, so it becomes "
            // 1<h>". Minutes is 1 and follows, so it adds ", 1<m>", giving " 1<h>, 1<m>".
            if (finalReturn.equalsIgnoreCase("")) {
                retHours = " " + hours + myContext.getString(R.string.oneLetterHour);
            } else {
                retHours = ", " + hours + myContext.getString(R.string.oneLetterHour);
            }

            finalReturn += retHours;
        }
        if (minutes > 0) {

            if (finalReturn.equalsIgnoreCase("")) {
                retMinutes = " " + minutes + myContext.getString(R.string.oneLetterMinute);
            } else {
                retMinutes = ", " + minutes + myContext.getString(R.string.oneLetterMinute);
            }

            finalReturn += retMinutes;
        }

        // Durations under 60 s leave every part at zero, so the result is the empty string rather
        // than a zero value.
        return finalReturn;

    }

    /**
     * Formats with dot grouping, comma decimals and at most two decimals, dropping trailing zeros.
     * For example, 1234.5 gives "1.234,5", 1000 gives "1.000" and 1234.567 gives "1.234,57",
     * rounded in DecimalFormat's default half-even mode.
     */
    public static String doubleToStringFormated(double theDouble) {

        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(new Locale("el_GR"));
        formatter.setMaximumFractionDigits(2);
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();

        // The separators are set by hand, so the output is the same whatever the Locale("el_GR")
        // lookup resolves to. getDecimalFormatSymbols returns a copy, which is why the symbols
        // must be written back with setDecimalFormatSymbols before they take effect.
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        formatter.setDecimalFormatSymbols(symbols);
        return formatter.format(theDouble);

    }

    /**
     * Uses the same separators but always shows exactly numberOfDecs decimals, padding with zeros.
     * For example, 1234.5 with 2 gives "1.234,50", and 1234.56 with 0 gives "1.235".
     */
    public static String doubleToStringFormated(double theDouble, int numberOfDecs) {

        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(new Locale("el_GR"));
        formatter.setMaximumFractionDigits(numberOfDecs);
        formatter.setMinimumFractionDigits(numberOfDecs);
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();

        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        formatter.setDecimalFormatSymbols(symbols);
        return formatter.format(theDouble);

    }

    /**
     * Returns the distance in metres from Location.distanceTo, widened from float to double, so
     * the result carries only float precision.
     */
    public static double myDistanceTo(Location mine, Location other) {
        return mine.distanceTo(other);
    }

    /**
     * Wraps the four coordinates, in degrees, into Location objects and measures the distance
     * between them. The provider strings are only labels and do not affect the result. The
     * arguments are this point's latitude and longitude, then the other point's.
     */
    public static double myDistanceTo(double my_gLat, double my_gLong, double gLat, double gLong) {
        Location gLocation = new Location("supertaxi");
        gLocation.setLatitude(gLat);
        gLocation.setLongitude(gLong);

        Location myLocation = new Location("myLocation");
        myLocation.setLatitude(my_gLat);
        myLocation.setLongitude(my_gLong);

        return myDistanceTo(myLocation, gLocation);
    }

    /**
     * Scales by the screen's measured horizontal dpi over the 160 dpi baseline, not by the density
     * bucket. With xdpi 320, 10 dp becomes Math.round(10 * 2.0) = 20 px, so two screens in the
     * same density bucket can give different results.
     */
    public static int dpToPx(Activity act, int dp) {
        DisplayMetrics displayMetrics = act.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Inverse of dpToPx using the same xdpi ratio: 20 px at xdpi 320 gives 10 dp. Because each
     * direction rounds, a round trip need not return the start value. At xdpi 240, 4 px becomes 3
     * dp, which converts back to 5 px.
     */
    public static int pxToDp(Activity act, int px) {
        DisplayMetrics displayMetrics = act.getResources().getDisplayMetrics();
        return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Must stay above the static block that fills it, because static initializers run in source
     * order. Each entry maps one Greek letter, accented or not, to one upper-case Latin letter, so
     * lower-case input also comes out upper-case. Letters that need two Latin letters (ψ, ξ, θ)
     * are left out here and handled by greeklish's replace calls.
     */
    private static HashMap<Character, Character> MAP_REPLACE = new HashMap<Character, Character>();

    static {
        MAP_REPLACE.put('ά', 'A');
        MAP_REPLACE.put('έ', 'E');
        MAP_REPLACE.put('ί', 'I');
        MAP_REPLACE.put('ϊ', 'I');
        MAP_REPLACE.put('ί', 'I');
        MAP_REPLACE.put('ό', 'O');
        MAP_REPLACE.put('ύ', 'Y');
        MAP_REPLACE.put('ή', 'I');
        MAP_REPLACE.put('ς', 'S');
        MAP_REPLACE.put('ώ', 'O');
        MAP_REPLACE.put('Ά', 'A');
        MAP_REPLACE.put('Έ', 'E');
        MAP_REPLACE.put('Ό', 'O');
        MAP_REPLACE.put('Ύ', 'Y');
        MAP_REPLACE.put('Ή', 'I');
        MAP_REPLACE.put('Ι', 'I');
        MAP_REPLACE.put('Ί', 'I');
        MAP_REPLACE.put('Ώ', 'O');
        MAP_REPLACE.put('α', 'A');
        MAP_REPLACE.put('β', 'B');
        MAP_REPLACE.put('γ', 'G');
        MAP_REPLACE.put('δ', 'D');
        MAP_REPLACE.put('ε', 'E');
        MAP_REPLACE.put('ζ', 'Z');
        MAP_REPLACE.put('η', 'I');
        MAP_REPLACE.put('ι', 'I');
        MAP_REPLACE.put('κ', 'K');
        MAP_REPLACE.put('λ', 'L');
        MAP_REPLACE.put('μ', 'M');
        MAP_REPLACE.put('ν', 'N');
        MAP_REPLACE.put('ο', 'O');
        MAP_REPLACE.put('π', 'P');
        MAP_REPLACE.put('ρ', 'R');
        MAP_REPLACE.put('σ', 'S');
        MAP_REPLACE.put('τ', 'T');
        MAP_REPLACE.put('υ', 'Y');
        MAP_REPLACE.put('φ', 'F');
        MAP_REPLACE.put('χ', 'X');
        MAP_REPLACE.put('ω', 'O');
        MAP_REPLACE.put('Α', 'A');
        MAP_REPLACE.put('Β', 'B');
        MAP_REPLACE.put('Γ', 'G');
        MAP_REPLACE.put('Δ', 'D');
        MAP_REPLACE.put('Ε', 'E');
        MAP_REPLACE.put('Ζ', 'Z');
        MAP_REPLACE.put('Η', 'I');
        MAP_REPLACE.put('Ι', 'I');
        MAP_REPLACE.put('Κ', 'K');
        MAP_REPLACE.put('Λ', 'L');
        MAP_REPLACE.put('Μ', 'M');
        MAP_REPLACE.put('Ν', 'N');
        MAP_REPLACE.put('Ο', 'O');
        MAP_REPLACE.put('Π', 'P');
        MAP_REPLACE.put('Ρ', 'R');
        MAP_REPLACE.put('Σ', 'S');
        MAP_REPLACE.put('Τ', 'T');
        MAP_REPLACE.put('Υ', 'Y');
        MAP_REPLACE.put('Φ', 'F');
        MAP_REPLACE.put('Χ', 'X');
        MAP_REPLACE.put('Ω', 'O');
    }

    /**
     * Maps each accented vowel, in either case, and the final sigma to a plain lower-case letter,
     * so accented capitals come out lower-case. Plain capitals and letters with a diaeresis are
     * not keys and pass through unchanged.
     */
    private static HashMap<Character, Character> MAP_NORM = new HashMap<Character, Character>();

    static {
        MAP_NORM.put('ά', 'α');
        MAP_NORM.put('έ', 'ε');
        MAP_NORM.put('ί', 'ι');
        MAP_NORM.put('ό', 'ο');
        MAP_NORM.put('ύ', 'υ');
        MAP_NORM.put('ή', 'η');
        MAP_NORM.put('ς', 'σ');
        MAP_NORM.put('ώ', 'ω');
        MAP_NORM.put('Ά', 'α');
        MAP_NORM.put('Έ', 'ε');
        MAP_NORM.put('Ί', 'ι');
        MAP_NORM.put('Ό', 'ο');
        MAP_NORM.put('Ύ', 'υ');
        MAP_NORM.put('Ή', 'η');
        MAP_NORM.put('Ώ', 'ω');
    }

    /**
     * Null passes through as null. Each character found in MAP_REPLACE is swapped in place;
     * everything else, including Latin letters, digits and Greek letters absent from the map, is
     * kept. The single-character pass must run first: the loop indexes sb by the positions of s,
     * which line up only while every swap keeps the length, and the two-letter replacements after
     * it would shift them.
     */
    public static String greeklish(String s) {
        if (s == null) return null;

        StringBuilder sb = new StringBuilder(s);
        for (int i = 0; i < s.length(); i++) {
            Character c = MAP_REPLACE.get(sb.charAt(i));
            if (c != null) {
                sb.setCharAt(i, c);
            }
        }

        // For "ψάρι", the loop gives "ψARI", then ψ becomes "PS", giving "PSARI". The capital and
        // small forms of these three letters map to the same upper-case pairs.
        return sb.toString().replace("Ψ", "PS")
                .replace("Ξ", "KS")
                .replace("Θ", "TH")
                .replace("ψ", "PS")
                .replace("ξ", "KS")
                .replace("θ", "TH");
    }

    /**
     * Null passes through as null. Only characters in MAP_NORM change, and the length stays the
     * same. "Καλημέρα" becomes "Καλημερα", and "Άρης" becomes "αρησ" because both the accented
     * capital and the final sigma map to lower-case letters.
     */
    public static String removeAccents(String s) {
        if (s == null) return null;

        StringBuilder sb = new StringBuilder(s);
        for (int i = 0; i < s.length(); i++) {
            Character c = MAP_NORM.get(sb.charAt(i));
            if (c != null) {
                sb.setCharAt(i, c);
            }
        }

        return sb.toString();
    }

    /**
     * Sets selectedCountryObj. When the session has no country code, it also writes one into the
     * session: Bulgaria and "BG" when languageToLoad is "bg" in any case, otherwise Greece and
     * "GR". When the session already has a code, it takes the availableCountries entry whose code
     * matches, ignoring case. Greece is the last fallback, but that fallback does not write into
     * mySession.countryCode.
     */
    public static void selectSelectedCountry() {

        if (mySession.countryCode == null) {


            if (languageToLoad.equalsIgnoreCase("bg")) {

                selectedCountryObj = new Login_Register_countries(myContext.getString(R.string.Bulgaria), "+359", "BG", myContext.getResources().getDrawable(R.drawable.bulgaria));
                mySession.countryCode = "BG";

            } else {
                selectedCountryObj = new Login_Register_countries("Greece",
                        "+30", "GR", myContext.getResources().getDrawable(R.drawable.greece));
                mySession.countryCode = "GR";

            }

        } else {
            // availableCountries must be non-null here. With an empty list nothing matches and
            // control reaches the fallback below. The loop does not stop at a match, so if two
            // entries shared a code the last one would win.
            for (int i = 0; i < availableCountries.size(); i++) {
                if (availableCountries.get(i).countryCode.equalsIgnoreCase(mySession.countryCode)) {
                    selectedCountryObj = availableCountries.get(i);
                }
            }

        }

        // This fallback runs only when the scan found nothing and no earlier call had set a
        // country. A value from a previous call survives an unmatched code unchanged. The name
        // here is the literal "Greece", not a string resource.
        if (selectedCountryObj == null) {
            selectedCountryObj = new Login_Register_countries("Greece",
                    "+30", "GR", myContext.getResources().getDrawable(R.drawable.greece));

        }


    }

    /**
     * Rebuilds availableCountries in place, so a holder of the old reference sees the new entries.
     * It adds 30 entries in alphabetical order of the English name. Each has a localized name from
     * resources, the dialling prefix, the two-letter code that selectSelectedCountry matches
     * against, and a flag drawable. myContext must be set.
     */
    public static void createCountriesList() {

        if (availableCountries == null) {
            availableCountries = new ArrayList<>();
        }

        // Clearing before the adds means calling this again does not duplicate entries.
        availableCountries.clear();

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Austria),
                "+43", "AT",
                myContext.getResources().getDrawable(R.drawable.austria)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Belgium),
                "+32", "BE",
                myContext.getResources().getDrawable(R.drawable.belgium)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Bulgaria),
                "+359", "BG",
                myContext.getResources().getDrawable(R.drawable.bulgaria)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Cyprus),
                "+357", "CY",
                myContext.getResources().getDrawable(R.drawable.cyprus)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Czech),
                "+420", "CZ",
                myContext.getResources().getDrawable(R.drawable.czech_republic)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Denmark),
                "+45", "DK",
                myContext.getResources().getDrawable(R.drawable.denmark)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Estonia),
                "+372", "EE",
                myContext.getResources().getDrawable(R.drawable.estonia)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Finland),
                "+358 ", "FI",
                myContext.getResources().getDrawable(R.drawable.finland)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.France),
                "+33", "FR",
                myContext.getResources().getDrawable(R.drawable.france)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Germany),
                "+49", "DE",
                myContext.getResources().getDrawable(R.drawable.germany)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Greece),
                "+30", "GR",
                myContext.getResources().getDrawable(R.drawable.greece)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Hungary),
                "+36", "HU",
                myContext.getResources().getDrawable(R.drawable.hungary)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Iceland),
                "+354", "IS",
                myContext.getResources().getDrawable(R.drawable.iceland)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Ireland),
                "+353", "IE",
                myContext.getResources().getDrawable(R.drawable.ireland)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Italy),
                "+39", "IT",
                myContext.getResources().getDrawable(R.drawable.italy)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Latvia),
                "+371", "LV",
                myContext.getResources().getDrawable(R.drawable.latvia)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Liechtenstein),
                "+423", "LI",
                myContext.getResources().getDrawable(R.drawable.lithuania)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Lithuania),
                "+370", "LT",
                myContext.getResources().getDrawable(R.drawable.lithuania)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Luxembourg),
                "+352", "LU",
                myContext.getResources().getDrawable(R.drawable.luxemburg)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Malta),
                "+356", "MT",
                myContext.getResources().getDrawable(R.drawable.malta)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Netherlands),
                "+31", "NL",
                myContext.getResources().getDrawable(R.drawable.the_netherlands)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Norway),
                "+47", "NO",
                myContext.getResources().getDrawable(R.drawable.the_netherlands)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Poland),
                "+48", "PL",
                myContext.getResources().getDrawable(R.drawable.poland)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Portugal),
                "+351", "PT",
                myContext.getResources().getDrawable(R.drawable.portugal)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Romania),
                "+40", "RO",
                myContext.getResources().getDrawable(R.drawable.romania)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Slovakia),
                "+421", "SK",
                myContext.getResources().getDrawable(R.drawable.slovakia)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Slovenia),
                "+386", "SI",
                myContext.getResources().getDrawable(R.drawable.slovenia)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Spain),
                "+34", "ES",
                myContext.getResources().getDrawable(R.drawable.spain)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.Sweden),
                "+46", "SE",
                myContext.getResources().getDrawable(R.drawable.sweden)));

        availableCountries.add(new Login_Register_countries(
                myContext.getString(R.string.UnitedKingdom),
                "+44", "GB",
                myContext.getResources().getDrawable(R.drawable.uk)));

    }

    // Parses dates of the form "/Date(millis+offset)/"
    public static Date dateFromString(String input) {
        Date d = null;
        if (input != null && !input.equalsIgnoreCase("")) {
            // Takes the text between the first "(" and the first ")". Input with no ")" makes
            // substring throw StringIndexOutOfBoundsException.
            String inp = input.substring(input.indexOf("(") + 1, input.indexOf(")"));
            // Splits on a literal plus sign, so only offsets written with "+" parse. An offset
            // such as "-0500", or no offset at all, leaves one segment, and segs[1] throws
            // ArrayIndexOutOfBoundsException.
            String[] segs = inp.split("\\+");
            // The offset digits are read as hours and minutes. For example, "0200" becomes
            // 7,200,000 ms and "0530" 19,800,000 ms. A non-numeric offset throws
            // NumberFormatException.
            long offset = (Long.valueOf(segs[1]) / 100 * 60 + Long.valueOf(segs[1]) % 100) * 60000;
            long ms = Long.valueOf(segs[0]);

            // The offset is added to the epoch value, so the callers' UTC formats show the
            // sender's local time. So "/Date(1000+0200)/" yields a Date at 7,201,000 ms.
            d = new Date(ms + offset);
        }

        return d;
    }

    /**
     * Writes the date in the same "/Date(millis+zone)/" shape that dateFromString reads, using the
     * raw epoch milliseconds and the device's zone at that date from the "Z" pattern. The
     * milliseconds are not shifted, while dateFromString adds the offset. So in a +0200 zone a
     * Date at 1,000 ms becomes "/Date(1000+0200)/" and reads back as 7,201,000 ms.
     */
    public static String StringFromDate(Date d) {
        SimpleDateFormat zoneFormat = new SimpleDateFormat("Z");
        String pattern = "/Date(EPOCHZONE)/";
        pattern = pattern.replace("ZONE", zoneFormat.format(d)).replace("EPOCH", "" + d.getTime());
        String finalReturn = pattern;

        try {
            // Logs every string at error level under the tag "Timezone", whether or not onDebug is
            // set.
            Log.e("Timezone", "" + finalReturn);
        } catch (Exception e) {
        }

        return finalReturn;
    }

    /**
     * Gson adapter that reads a Date from a JSON null or from a value holding epoch milliseconds.
     * Only the digits of the value are kept, so it must carry no digits besides the epoch; for
     * example, "/Date(1000)/" reads as 1,000 ms.
     */
    public static class NetDateTimeAdapter extends TypeAdapter<Date> {

        @Override
        public Date read(JsonReader in) throws IOException {
            Date date = null;
            // nextNull consumes the JSON null so the reader moves past it, and the result stays
            // null.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                // A JSON number token is also accepted here, because nextString returns it as
                // text, and its digits are parsed the same way.
                String milli = in.nextString().replaceAll("[^0-9]", "");
                // A value with no digits gives null. More digits than a long can hold make
                // parseLong throw; the exception is caught and the result is also null.
                if (!TextUtils.isEmpty(milli)) {
                    try {
                        date = new Date(Long.parseLong(milli));
                    } catch (NumberFormatException e) {
                    }

                }
            }
            return date;
        }

        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            //Not implemented
        }

    }

    // For "village", times up to 05:59 UTC count as the previous day
    public static Date offsetDate(long milli, String CategoryId) {

        // The hour is read in UTC whatever the device zone, so the shift depends only on the UTC
        // time of milli.
        SimpleDateFormat hourF = new SimpleDateFormat("HH", Locale.getDefault());
        hourF.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = new Date(milli);


        int HH = Integer.parseInt(hourF.format(d));

        // For milli at 03:00 UTC with CategoryId "Village" (case is ignored), HH is 3, so
        // 86,400,000 ms are subtracted and the Date lands at 03:00 UTC the day before. At 06:00
        // UTC, or for any other or null category, the Date keeps milli unchanged.
        if (CategoryId != null && CategoryId.equalsIgnoreCase("village")
                && HH <= 5) {
            d.setTime(d.getTime() - (24 * 60 * 60) * 1000);
        }
        return d;

    }

    /**
     * Writes the language, country code, coordinates, login state, phone number and sales channel
     * onto the current Parse installation, then saves it once in the background. Each put only
     * changes the local installation object until that final save. The whole body runs only when
     * the app's package name is one of the five listed.
     */
    public static void updateParse(Activity act) {

        String name = act.getPackageName();

        if (name.equalsIgnoreCase("gr.ixnoria.vivagr") ||
                name.equalsIgnoreCase("gr.ixnoria.pao_kae") ||
                name.equalsIgnoreCase("gr.ixnoria.pao_pae") ||
                name.equalsIgnoreCase("gr.ixnoria.ellinikoFestival") ||
                name.equalsIgnoreCase("gr.ixnoria.publicgr")
                ) {

            // An empty list keeps selectSelectedCountry from throwing on a null list when the
            // session already has a country code. With no entries, it falls back to Greece.
            if (availableCountries == null) {
                availableCountries = new ArrayList<>();
            }

            // A non-empty languageToLoad replaces the process-wide default locale and this
            // activity's resource configuration. The language read next, and strings loaded
            // afterwards, then follow it; otherwise the device language is sent.
            if (!languageToLoad.equalsIgnoreCase("")) {
                Locale locale = new Locale(languageToLoad);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                act.getResources().updateConfiguration(config, act.getResources().getDisplayMetrics());
            }

            String loc = Locale.getDefault().getLanguage();

            try {
                // A failure here is swallowed so the remaining fields are still set.
                ParseInstallation.getCurrentInstallation().put("language", loc);
            } catch (Exception e) {
            }

            // After this call selectedCountryObj is non-null, because selectSelectedCountry ends
            // with a Greece fallback.
            if (selectedCountryObj == null) {
                StaticValues.selectSelectedCountry();
            }

            // An entry's countryCode can still be null, so CountryCode is written only when
            // present.
            if (StaticValues.selectedCountryObj.countryCode != null) {
                ParseInstallation.getCurrentInstallation().put("CountryCode", StaticValues.selectedCountryObj.countryCode);
            }

            try {
                // Any exception while building or storing the point, including one from a null
                // session, is ignored. In that case no coordinate is put on the installation in
                // this call.
                ParseGeoPoint loccoord = new ParseGeoPoint(StaticValues.mySession.currentLat, StaticValues.mySession.currentLong);
                ParseInstallation.getCurrentInstallation().put("coordinate", loccoord);
            } catch (Exception e) {
            }

            // Logged in means the session's customer has a non-empty token. The phone number is
            // sent only in this case, and only when it is present.
            if (StaticValues.mySession != null && StaticValues.mySession.currentCustomer != null &&
                    StaticValues.mySession.currentCustomer.Token != null &&
                    !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")) {
                if (StaticValues.mySession.currentCustomer.PhoneNumber != null) {
                    ParseInstallation.getCurrentInstallation().put("phoneNumber",
                            StaticValues.mySession.currentCustomer.PhoneNumber);
                }

                ParseInstallation.getCurrentInstallation().put("isLoggedIn", true);
                // The sales channel comes from CRMSource first, otherwise from the selected
                // account's channel. When neither is set, SalesChannel is not written in this
                // call. The logged-out branch below applies the same rule.
                if (StaticValues.CRMSource != null) {
                    ParseInstallation.getCurrentInstallation().put("SalesChannel",
                            StaticValues.CRMSource);
                } else {

                    if (StaticValues.selectedAccount != null &&
                            StaticValues.selectedAccount.Channel != null &&
                            StaticValues.selectedAccount.Channel.CRMSource != null) {
                        ParseInstallation.getCurrentInstallation().put("SalesChannel",
                                StaticValues.selectedAccount.Channel.CRMSource);
                    }
                }
            } else {
                ParseInstallation.getCurrentInstallation().put("isLoggedIn", false);
                if (StaticValues.CRMSource != null) {
                    ParseInstallation.getCurrentInstallation().put("SalesChannel",
                            StaticValues.CRMSource);
                } else {

                    if (StaticValues.selectedAccount != null &&
                            StaticValues.selectedAccount.Channel != null &&
                            StaticValues.selectedAccount.Channel.CRMSource != null) {
                        ParseInstallation.getCurrentInstallation().put("SalesChannel",
                                StaticValues.selectedAccount.Channel.CRMSource);
                    }
                }
            }

            // The save runs asynchronously and its result is not checked, so this method returns
            // before the installation is stored.
            ParseInstallation.getCurrentInstallation().saveInBackground();

        }

    }

    /**
     * The screen name is set on the tracker itself, so it stays in effect for the tracker's later
     * hits as well as this screen-view hit.
     */
    public static void sendAnalyticsView(Tracker t, String screenname) {
        t.setScreenName(screenname);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Unlike sendAnalyticsView, this does not change the tracker's screen name.
     */
    public static void sendAnalyticsEvent(Tracker t, String category, String action, String label) {

        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());

    }

    /**
     * Reports a purchase as a screen-view hit carrying a purchase ProductAction and the products.
     * Tax and shipping arrive as whole longs and are widened to double by the setters, so a
     * fractional amount must be rounded by the caller before this call.
     */
    public static void sendAnalyticsTransaction(Tracker t, String transactionId, double orderTotal, String affiliation, long totalTax, long shipping, String currency, ArrayList<Product> products) {
        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                .setTransactionId(transactionId)
                .setTransactionAffiliation(affiliation)
                .setTransactionShipping(shipping)
                .setTransactionTax(totalTax)
                .setTransactionRevenue(orderTotal);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().setProductAction(productAction);

        // A null or empty product list still sends the transaction, only without product lines.
        if (products != null && products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                builder.addProduct(products.get(i));
            }
        }

        // Set the desired currency.
        t.set("&cu", currency);

        // Send the transaction
        t.setScreenName("transaction");
        // Both the currency and the "transaction" screen name were set on the tracker itself, so
        // they stay in effect for hits this tracker sends afterwards until changed.
        t.send(builder.build());
    }


    /**
     * This rebuilds the endpoint fields from the cached settings path. The path is concatenated
     * with no separator, so webServiceAppPath must end with "/". menuIconsUrl is not set here and
     * keeps its previous value.
     */
    public static void cachedSettingsURLs(FullSets cachedSettings) {
        // Each endpoint is the base path followed by a fixed service path. With a base ending in
        // "/2.3/", this first field becomes that base followed by
        // "Air.svc/rest/Air_GetInsurancePackages". cachedSettings and its sets must be non-null,
        // or this line throws before any field changes. Fields are assigned one at a time, so a
        // request made from another thread while this runs may mix old and new bases.
        StaticValues.Air_GetInsurancePackages = cachedSettings.sets.webServiceAppPath + "Air.svc/rest/Air_GetInsurancePackages";
        StaticValues.airBookingUrl = cachedSettings.sets.webServiceAppPath + "Air.svc/rest/Air_Book";
        StaticValues.airSearchUrl = cachedSettings.sets.webServiceAppPath + "Air.svc/rest/Air_Search";
        StaticValues.codeVerificationUrl = cachedSettings.sets.webServiceAppPath + "Auth.svc/rest/Registration_SMSCodeVerification";
        StaticValues.EventDetailsUrl = cachedSettings.sets.webServiceAppPath + "EventService.svc/rest/Event_GetDetails";
        StaticValues.EventsUrl = cachedSettings.sets.webServiceAppPath + "EventService.svc/rest/Play_GetEventsList";
        StaticValues.getCitiesUrl = cachedSettings.sets.webServiceAppPath + "General.svc/rest/App_GetCities";
        StaticValues.getCountriesUrl = cachedSettings.sets.webServiceAppPath + "General.svc/rest/App_GetCountries";
        StaticValues.getCustomerUrl = cachedSettings.sets.webServiceAppPath + "Auth.svc/rest/Customer_Get";
        StaticValues.getRouteCost = cachedSettings.sets.webServiceAppPath + "Taxi.svc/rest/GetRouteCost";
        StaticValues.LatestDestinationsUrl = cachedSettings.sets.webServiceAppPath + "Taxi.svc/rest/FetchLatestDestinations";
        StaticValues.logoutUrl = cachedSettings.sets.webServiceAppPath + "Auth.svc/rest/Customer_Logout";
        StaticValues.phoneVerificationUrl = cachedSettings.sets.webServiceAppPath + "Auth.svc/rest/Registration_PhoneVerification";
        StaticValues.PasswordReminder_Complete = cachedSettings.sets.webServiceAppPath + "Auth.svc/rest/PasswordReminder_Complete";
        StaticValues.PasswordReminder_PhoneVerification = cachedSettings.sets.webServiceAppPath + "Auth.svc/rest/PasswordReminder_PhoneVerification";
        StaticValues.PasswordReminder_SMSCodeVerification = cachedSettings.sets.webServiceAppPath + "Auth.svc/rest/PasswordReminder_SMSCodeVerification";
        StaticValues.PlaceEventOrderUrl = cachedSettings.sets.webServiceAppPath + "EventService.svc/rest/PlaceOrder";
        StaticValues.taxiPlaceOrderUrl = cachedSettings.sets.webServiceAppPath + "Taxi.svc/rest/PlaceOrder";
        StaticValues.taxiCompanyAvailability = cachedSettings.sets.webServiceAppPath + "Taxi.svc/rest/SuperTaxi_GetCompany";
        StaticValues.addToFavoritesUrl = cachedSettings.sets.webServiceAppPath + "Taxi.svc/rest/SaveFavoriteLocation";
        StaticValues.UpdateFavoritesOrdering = cachedSettings.sets.webServiceAppPath + "Taxi.svc/rest/UpdateFavoritesOrdering";
        StaticValues.deleteFromFavoritesUrl = cachedSettings.sets.webServiceAppPath + "Taxi.svc/rest/DeleteFavoriteLocation";
        StaticValues.getFavoritesUrl = cachedSettings.sets.webServiceAppPath + "Taxi.svc/rest/GetFavoriteLocations";
        StaticValues.getLocationDataUrl = cachedSettings.sets.webServiceAppPath + "Taxi.svc/rest/GetLocationData";
        StaticValues.getTaxiLocations = cachedSettings.sets.webServiceAppPath + "taxi.svc/rest/SuperTaxi_GetAllTaxis";
        StaticValues.getHistory = cachedSettings.sets.webServiceAppPath + "general.svc/rest/SearchHistory_Get";
        StaticValues.evvavanCreateOrder = cachedSettings.sets.webServiceAppPath + "Merchant.svc/rest/CreateOrder";
        StaticValues.evvavanInjectKey = cachedSettings.sets.webServiceAppPath + "Merchant.svc/rest/InjectKey";
        StaticValues.evvavanGetOrderFees = cachedSettings.sets.webServiceAppPath + "Merchant.svc/rest/GetOrderFees";
        StaticValues.evvavanCreateTransaction = cachedSettings.sets.webServiceAppPath + "Merchant.svc/rest/CreateTransaction";
        StaticValues.evvavanGetInstallments = cachedSettings.sets.webServiceAppPath + "Merchant.svc/rest/GetInstallments";
        StaticValues.evvavanEmbedSignature = cachedSettings.sets.webServiceAppPath + "Merchant.svc/rest/EmbedSignature";
        StaticValues.UpdateOrder = cachedSettings.sets.webServiceAppPath + "Merchant.svc/rest/UpdateOrder";
        StaticValues.getGeoUrl = cachedSettings.sets.webServiceAppPath + "taxi.svc/rest/GeocodeOperations";
        StaticValues.Coupon_CheckUrl = cachedSettings.sets.webServiceAppPath + "Payment.svc/rest/Coupon_Check";
        StaticValues.Feed_Get = cachedSettings.sets.webServiceAppPath + "General.svc/rest/Feed_Get";
        StaticValues.getBanners = cachedSettings.sets.webServiceAppPath + "General.svc/rest/Banners_Get";
        StaticValues.getTipUrl = cachedSettings.sets.webServiceAppPath + "General.svc/rest/Order_GetTip";
        StaticValues.Order_GetDetails = cachedSettings.sets.webServiceAppPath + "General.svc/rest/Order_GetDetails";
        StaticValues.Order_UpdateStatus = cachedSettings.sets.webServiceAppPath + "General.svc/rest/Order_UpdateStatus";
        StaticValues.Viva_GetPOSs = cachedSettings.sets.webServiceAppPath + "General.svc/rest/Viva_GetPOSs";
        StaticValues.Person_Save = cachedSettings.sets.webServiceAppPath + "General.svc/rest/Person_Save";
        StaticValues.Person_Delete = cachedSettings.sets.webServiceAppPath + "General.svc/rest/Person_Delete";
        StaticValues.Persons_Get = cachedSettings.sets.webServiceAppPath + "General.svc/rest/Persons_Get";
        StaticValues.getPaidNumbersUrl = cachedSettings.sets.webServiceAppPath + "MobileRefill.svc/rest/Customer_GetPaidNumbers";
        StaticValues.getCarrierByPhone = cachedSettings.sets.webServiceAppPath + "MobileRefill.svc/rest/Carrier_GetByPhoneNumber";
        StaticValues.placeMobileRefillUrl = cachedSettings.sets.webServiceAppPath + "MobileRefill.svc/rest/PlaceOrder";
        StaticValues.getPlaysUrl = cachedSettings.sets.webServiceAppPath + "EventService.svc/rest/Plays_GetList";
        StaticValues.HomePageEvent_GetList = cachedSettings.sets.webServiceAppPath + "EventService.svc/rest/HomePageEvent_GetList";
        StaticValues.getPlayDetails = cachedSettings.sets.webServiceAppPath + "EventService.svc/rest/Play_GetDetails";
        StaticValues.EventGroup_GetDetails = cachedSettings.sets.webServiceAppPath + "EventService.svc/rest/EventGroup_GetDetails";
        StaticValues.Event_GetEventSectionFloorPlan = cachedSettings.sets.webServiceAppPath + "EventService.svc/rest/Event_GetEventSectionFloorPlan";
        StaticValues.Event_GetPrice = cachedSettings.sets.webServiceAppPath + "EventService.svc/rest/Event_GetPrice";
        StaticValues.Event_PickSeats = cachedSettings.sets.webServiceAppPath + "EventService.svc/rest/Event_PickSeats";
        StaticValues.PAOFC_VerifyCoupon = cachedSettings.sets.webServiceAppPath + "EventService.svc/rest/PAOFC_VerifyCoupon";
        StaticValues.Partners_CreateOrderByCode = cachedSettings.sets.webServiceAppPath + "Payment.svc/rest/Partners_CreateOrderByCode";
        StaticValues.Partners_GetFees = cachedSettings.sets.webServiceAppPath + "Payment.svc/rest/Partners_GetFees";
        StaticValues.Customer_Order_CreateTransaction = cachedSettings.sets.webServiceAppPath + "Payment.svc/rest/Customer_Order_CreateTransaction";
        StaticValues.InGR_GetRSSFeedByCategory = cachedSettings.sets.webServiceAppPath + "General.svc/rest/InGR_GetRSSFeedByCategory";
        StaticValues.InGR_GetRSSPhotosByAlbumId = cachedSettings.sets.webServiceAppPath + "General.svc/rest/InGR_GetRSSPhotosByAlbumId";
        StaticValues.Ferries_GetReadonlyData = cachedSettings.sets.webServiceAppPath + "Ferries.svc/rest/Ferries_GetReadonlyData";
        StaticValues.Ferries_GetAvailability = cachedSettings.sets.webServiceAppPath + "Ferries.svc/rest/Ferries_GetAvailability";
        StaticValues.Ferries_SearchItineraries = cachedSettings.sets.webServiceAppPath + "Ferries.svc/rest/Ferries_SearchItineraries";
        StaticValues.Ferries_GetPricingInfo = cachedSettings.sets.webServiceAppPath + "Ferries.svc/rest/Ferries_GetPricingInfo";
        StaticValues.Ferries_CheckAvailability = cachedSettings.sets.webServiceAppPath + "Ferries.svc/rest/Ferries_CheckAvailability";
        StaticValues.News_Get_Pao = cachedSettings.sets.webServiceAppPath + "PAOBC.svc/rest/News_Get";
        StaticValues.YoutubeVideos_Get_Pao = cachedSettings.sets.webServiceAppPath + "PAOBC.svc/rest/YoutubeVideos_Get";
        StaticValues.Tournaments_Get_Pao = cachedSettings.sets.webServiceAppPath + "PAOBC.svc/rest/Tournaments_Get";
        StaticValues.Matches_Get_Pao = cachedSettings.sets.webServiceAppPath + "PAOBC.svc/rest/Matches_Get";
        StaticValues.merchantCreateOrder = cachedSettings.sets.webServiceAppPath + "Merchant.svc/rest/CreateOrder";
        StaticValues.merchantCreateTransaction = cachedSettings.sets.webServiceAppPath + "Merchant.svc/rest/CreateTransaction";
        StaticValues.merchantEmbedSignature = cachedSettings.sets.webServiceAppPath + "Merchant.svc/rest/EmbedSignature";
        StaticValues.merchantGetInstallments = cachedSettings.sets.webServiceAppPath + "Merchant.svc/rest/GetInstallments";
        StaticValues.merchantGetOrderFees = cachedSettings.sets.webServiceAppPath + "Merchant.svc/rest/GetOrderFees";
        StaticValues.merchantInjectKey = cachedSettings.sets.webServiceAppPath + "Merchant.svc/rest/InjectKey";
        StaticValues.Customer_Login = cachedSettings.sets.webServiceAppPath + "Auth.svc/rest/Customer_Login";
        StaticValues.Registration_Complete = cachedSettings.sets.webServiceAppPath + "Auth.svc/rest/Registration_Complete";
        StaticValues.Order_Commit = cachedSettings.sets.webServiceAppPath + "Payment.svc/rest/Order_Commit";
        StaticValues.CreditCard_Delete = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/CreditCard_Delete";
        StaticValues.CreditCards_GetAll = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/CreditCards_GetAll";
        StaticValues.CreditCards_Insert = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/CreditCards_Insert";
        StaticValues.Wallet_TransferToMerchant_CreateOrder = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/Wallet_TransferToMerchant_CreateOrder"; //WALLET
        StaticValues.Wallet_TransferToMerchant_CreateTransaction = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/Wallet_TransferToMerchant_CreateTransaction";
        StaticValues.Wallet_InitiateNonStoredCreditCardVerification = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/Wallet_InitiateNonStoredCreditCardVerification";
        StaticValues.Wallet_PayOut_GetCommission = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/Wallet_PayOut_GetCommission";
        StaticValues.Wallet_TransferToBankAccount = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/Wallet_TransferToBankAccount";
        StaticValues.Wallet_TransferToCard = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/Wallet_TransferToCard";
        StaticValues.Wallet_TransferToWallet = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/Wallet_TransferToWallet";
        StaticValues.Wallet_TransferToWallet_GetRecipientDetails = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/Wallet_TransferToWallet_GetRecipientDetails";
        StaticValues.Wallets_Get = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/Wallets_Get";
        StaticValues.Wallet_PayIn = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/Wallet_PayIn";
        StaticValues.Wallet_PayIn_GetCommission = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/Wallet_PayIn_GetCommission";
        StaticValues.BankAccount_Delete = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/BankAccount_Delete";
        StaticValues.BankAccount_Update = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/BankAccount_Update";
        StaticValues.BankAccounts_GetAll = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/BankAccounts_GetAll";
        StaticValues.BankAccounts_Insert = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/BankAccounts_Insert";
        StaticValues.CreditCard_UpdateFriendlyName = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/CreditCard_UpdateFriendlyName";
        StaticValues.Wallet_FinalizeBankAccountVerification = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/Wallet_FinalizeBankAccountVerification";
        StaticValues.Wallet_FinalizeCreditCardVerification = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/Wallet_FinalizeCreditCardVerification";
        StaticValues.Wallet_InitiateBankAccountVerification = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/Wallet_InitiateBankAccountVerification";
        StaticValues.Wallet_InitiateCreditCardVerification = cachedSettings.sets.webServiceAppPath + "WalletService.svc/rest/Wallet_InitiateCreditCardVerification";
        StaticValues.Reseller_Orders_GetByCodeOrPhone = cachedSettings.sets.webServiceAppPath + "Payment.svc/rest/Reseller_Orders_GetByCodeOrPhone";
        StaticValues.Reseller_Order_CreateTransaction = cachedSettings.sets.webServiceAppPath + "Payment.svc/rest/Reseller_Order_CreateTransaction";
        StaticValues.CreditCard_PerformPayment = cachedSettings.sets.webServiceAppPath + "Payment.svc/rest/CreditCard_PerformPayment";
        StaticValues.Packets_GetByCarrier = cachedSettings.sets.webServiceAppPath + "MobileRefill.svc/rest/Packets_GetByCarrier";
        StaticValues.getChannels = cachedSettings.sets.webServiceAppPath + "General.svc/rest/Channels_Get";
        StaticValues.Settings_Get = cachedSettings.sets.webServiceAppPath + "General.svc/rest/Settings_Get";
    }

    /**
     * This rebuilds the endpoint fields from firstSettings, which must already be non-null. It
     * sets everything cachedSettingsURLs does plus menuIconsUrl. An endpoint
     * added to one method needs adding to the other.
     */
    public static void initSettingsURLs() {

        // URI.resolve with an absolute path keeps only the scheme and host of the base, so a base
        // whose path is "/Services/2.3/" yields the same host with path "/images/". Because this
        // line runs first, a null firstSettings or path (NullPointerException) or a path that
        // URI.create rejects (IllegalArgumentException) throws before any endpoint changes.
        StaticValues.menuIconsUrl = java.net.URI.create(firstSettings.webServiceAppPath).resolve("/images/").toString();
        // From here on, each field is the base path plus a fixed service path, as in
        // cachedSettingsURLs, so the base must end with "/".
        StaticValues.Air_GetInsurancePackages = firstSettings.webServiceAppPath + "Air.svc/rest/Air_GetInsurancePackages";
        StaticValues.airBookingUrl = firstSettings.webServiceAppPath + "Air.svc/rest/Air_Book";
        StaticValues.airSearchUrl = firstSettings.webServiceAppPath + "Air.svc/rest/Air_Search";
        StaticValues.codeVerificationUrl = firstSettings.webServiceAppPath + "Auth.svc/rest/Registration_SMSCodeVerification";
        StaticValues.EventDetailsUrl = firstSettings.webServiceAppPath + "EventService.svc/rest/Event_GetDetails";
        StaticValues.EventsUrl = firstSettings.webServiceAppPath + "EventService.svc/rest/Play_GetEventsList";
        StaticValues.getCitiesUrl = firstSettings.webServiceAppPath + "General.svc/rest/App_GetCities";
        StaticValues.getCountriesUrl = firstSettings.webServiceAppPath + "General.svc/rest/App_GetCountries";
        StaticValues.getCustomerUrl = firstSettings.webServiceAppPath + "Auth.svc/rest/Customer_Get";
        StaticValues.getRouteCost = firstSettings.webServiceAppPath + "Taxi.svc/rest/GetRouteCost";
        StaticValues.LatestDestinationsUrl = firstSettings.webServiceAppPath + "Taxi.svc/rest/FetchLatestDestinations";
        StaticValues.logoutUrl = firstSettings.webServiceAppPath + "Auth.svc/rest/Customer_Logout";
        StaticValues.phoneVerificationUrl = firstSettings.webServiceAppPath + "Auth.svc/rest/Registration_PhoneVerification";
        StaticValues.PasswordReminder_Complete = firstSettings.webServiceAppPath + "Auth.svc/rest/PasswordReminder_Complete";
        StaticValues.PasswordReminder_PhoneVerification = firstSettings.webServiceAppPath + "Auth.svc/rest/PasswordReminder_PhoneVerification";
        StaticValues.PasswordReminder_SMSCodeVerification = firstSettings.webServiceAppPath + "Auth.svc/rest/PasswordReminder_SMSCodeVerification";
        StaticValues.PlaceEventOrderUrl = firstSettings.webServiceAppPath + "EventService.svc/rest/PlaceOrder";
        StaticValues.taxiPlaceOrderUrl = firstSettings.webServiceAppPath + "Taxi.svc/rest/PlaceOrder";
        StaticValues.taxiCompanyAvailability = firstSettings.webServiceAppPath + "Taxi.svc/rest/SuperTaxi_GetCompany";
        StaticValues.addToFavoritesUrl = firstSettings.webServiceAppPath + "Taxi.svc/rest/SaveFavoriteLocation";
        StaticValues.UpdateFavoritesOrdering = firstSettings.webServiceAppPath + "Taxi.svc/rest/UpdateFavoritesOrdering";
        StaticValues.deleteFromFavoritesUrl = firstSettings.webServiceAppPath + "Taxi.svc/rest/DeleteFavoriteLocation";
        StaticValues.getFavoritesUrl = firstSettings.webServiceAppPath + "Taxi.svc/rest/GetFavoriteLocations";
        StaticValues.getLocationDataUrl = firstSettings.webServiceAppPath + "Taxi.svc/rest/GetLocationData";
        StaticValues.getTaxiLocations = firstSettings.webServiceAppPath + "taxi.svc/rest/SuperTaxi_GetAllTaxis";
        StaticValues.getHistory = firstSettings.webServiceAppPath + "general.svc/rest/SearchHistory_Get";
        StaticValues.evvavanCreateOrder = firstSettings.webServiceAppPath + "Merchant.svc/rest/CreateOrder";
        StaticValues.evvavanInjectKey = firstSettings.webServiceAppPath + "Merchant.svc/rest/InjectKey";
        StaticValues.evvavanGetOrderFees = firstSettings.webServiceAppPath + "Merchant.svc/rest/GetOrderFees";
        StaticValues.evvavanCreateTransaction = firstSettings.webServiceAppPath + "Merchant.svc/rest/CreateTransaction";
        StaticValues.evvavanGetInstallments = firstSettings.webServiceAppPath + "Merchant.svc/rest/GetInstallments";
        StaticValues.evvavanEmbedSignature = firstSettings.webServiceAppPath + "Merchant.svc/rest/EmbedSignature";
        StaticValues.UpdateOrder = firstSettings.webServiceAppPath + "Merchant.svc/rest/UpdateOrder";
        StaticValues.getGeoUrl = firstSettings.webServiceAppPath + "taxi.svc/rest/GeocodeOperations";
        StaticValues.Coupon_CheckUrl = firstSettings.webServiceAppPath + "Payment.svc/rest/Coupon_Check";
        StaticValues.Feed_Get = firstSettings.webServiceAppPath + "General.svc/rest/Feed_Get";
        StaticValues.getBanners = firstSettings.webServiceAppPath + "General.svc/rest/Banners_Get";
        StaticValues.getTipUrl = firstSettings.webServiceAppPath + "General.svc/rest/Order_GetTip";
        StaticValues.Order_GetDetails = firstSettings.webServiceAppPath + "General.svc/rest/Order_GetDetails";
        StaticValues.Order_UpdateStatus = firstSettings.webServiceAppPath + "General.svc/rest/Order_UpdateStatus";
        StaticValues.Viva_GetPOSs = firstSettings.webServiceAppPath + "General.svc/rest/Viva_GetPOSs";
        StaticValues.Person_Save = firstSettings.webServiceAppPath + "General.svc/rest/Person_Save";
        StaticValues.Person_Delete = firstSettings.webServiceAppPath + "General.svc/rest/Person_Delete";
        StaticValues.Persons_Get = firstSettings.webServiceAppPath + "General.svc/rest/Persons_Get";
        StaticValues.getPaidNumbersUrl = firstSettings.webServiceAppPath + "MobileRefill.svc/rest/Customer_GetPaidNumbers";
        StaticValues.getCarrierByPhone = firstSettings.webServiceAppPath + "MobileRefill.svc/rest/Carrier_GetByPhoneNumber";
        StaticValues.placeMobileRefillUrl = firstSettings.webServiceAppPath + "MobileRefill.svc/rest/PlaceOrder";
        StaticValues.getPlaysUrl = firstSettings.webServiceAppPath + "EventService.svc/rest/Plays_GetList";
        StaticValues.HomePageEvent_GetList = firstSettings.webServiceAppPath + "EventService.svc/rest/HomePageEvent_GetList";
        StaticValues.EventGroup_GetDetails = firstSettings.webServiceAppPath + "EventService.svc/rest/EventGroup_GetDetails";
        StaticValues.getPlayDetails = firstSettings.webServiceAppPath + "EventService.svc/rest/Play_GetDetails";
        StaticValues.Event_GetEventSectionFloorPlan = firstSettings.webServiceAppPath + "EventService.svc/rest/Event_GetEventSectionFloorPlan";
        StaticValues.Event_GetPrice = firstSettings.webServiceAppPath + "EventService.svc/rest/Event_GetPrice";
        StaticValues.Event_PickSeats = firstSettings.webServiceAppPath + "EventService.svc/rest/Event_PickSeats";
        StaticValues.PAOFC_VerifyCoupon = firstSettings.webServiceAppPath + "EventService.svc/rest/PAOFC_VerifyCoupon";
        StaticValues.InGR_GetRSSFeedByCategory = firstSettings.webServiceAppPath + "General.svc/rest/InGR_GetRSSFeedByCategory";
        StaticValues.InGR_GetRSSPhotosByAlbumId = firstSettings.webServiceAppPath + "General.svc/rest/InGR_GetRSSPhotosByAlbumId";
        StaticValues.Ferries_GetReadonlyData = firstSettings.webServiceAppPath + "Ferries.svc/rest/Ferries_GetReadonlyData";
        StaticValues.Ferries_GetAvailability = firstSettings.webServiceAppPath + "Ferries.svc/rest/Ferries_GetAvailability";
        StaticValues.Ferries_SearchItineraries = firstSettings.webServiceAppPath + "Ferries.svc/rest/Ferries_SearchItineraries";
        StaticValues.Ferries_GetPricingInfo = firstSettings.webServiceAppPath + "Ferries.svc/rest/Ferries_GetPricingInfo";
        StaticValues.Ferries_CheckAvailability = firstSettings.webServiceAppPath + "Ferries.svc/rest/Ferries_CheckAvailability";
        StaticValues.Customer_Login = firstSettings.webServiceAppPath + "Auth.svc/rest/Customer_Login";
        StaticValues.Registration_Complete = firstSettings.webServiceAppPath + "Auth.svc/rest/Registration_Complete";
        StaticValues.Order_Commit = firstSettings.webServiceAppPath + "Payment.svc/rest/Order_Commit";
        StaticValues.CreditCard_Delete = firstSettings.webServiceAppPath + "WalletService.svc/rest/CreditCard_Delete";
        StaticValues.CreditCards_GetAll = firstSettings.webServiceAppPath + "WalletService.svc/rest/CreditCards_GetAll";
        StaticValues.CreditCards_Insert = firstSettings.webServiceAppPath + "WalletService.svc/rest/CreditCards_Insert";
        //WALLET CONSTANTS
        StaticValues.Wallet_TransferToMerchant_CreateOrder = firstSettings.webServiceAppPath + "WalletService.svc/rest/Wallet_TransferToMerchant_CreateOrder";
        StaticValues.Wallet_TransferToMerchant_CreateTransaction = firstSettings.webServiceAppPath + "WalletService.svc/rest/Wallet_TransferToMerchant_CreateTransaction";
        StaticValues.Wallet_InitiateNonStoredCreditCardVerification = firstSettings.webServiceAppPath + "WalletService.svc/rest/Wallet_InitiateNonStoredCreditCardVerification";
        StaticValues.Reseller_Orders_GetByCodeOrPhone = firstSettings.webServiceAppPath + "Payment.svc/rest/Reseller_Orders_GetByCodeOrPhone";
        StaticValues.Reseller_Order_CreateTransaction = firstSettings.webServiceAppPath + "Payment.svc/rest/Reseller_Order_CreateTransaction";
        StaticValues.CreditCard_PerformPayment = firstSettings.webServiceAppPath + "Payment.svc/rest/CreditCard_PerformPayment";
        StaticValues.Packets_GetByCarrier = firstSettings.webServiceAppPath + "MobileRefill.svc/rest/Packets_GetByCarrier";
        StaticValues.getChannels = firstSettings.webServiceAppPath + "General.svc/rest/Channels_Get";
        StaticValues.Settings_Get = firstSettings.webServiceAppPath + "General.svc/rest/Settings_Get";
        StaticValues.News_Get_Pao = firstSettings.webServiceAppPath + "PAOBC.svc/rest/News_Get";
        StaticValues.YoutubeVideos_Get_Pao = firstSettings.webServiceAppPath + "PAOBC.svc/rest/YoutubeVideos_Get";
        StaticValues.Tournaments_Get_Pao = firstSettings.webServiceAppPath + "PAOBC.svc/rest/Tournaments_Get";
        StaticValues.Matches_Get_Pao = firstSettings.webServiceAppPath + "PAOBC.svc/rest/Matches_Get";
        StaticValues.merchantCreateOrder = firstSettings.webServiceAppPath + "Merchant.svc/rest/CreateOrder";
        StaticValues.merchantCreateTransaction = firstSettings.webServiceAppPath + "Merchant.svc/rest/CreateTransaction";
        StaticValues.merchantEmbedSignature = firstSettings.webServiceAppPath + "Merchant.svc/rest/EmbedSignature";
        StaticValues.merchantGetInstallments = firstSettings.webServiceAppPath + "Merchant.svc/rest/GetInstallments";
        StaticValues.merchantGetOrderFees = firstSettings.webServiceAppPath + "Merchant.svc/rest/GetOrderFees";
        StaticValues.merchantInjectKey = firstSettings.webServiceAppPath + "Merchant.svc/rest/InjectKey";
        StaticValues.Partners_CreateOrderByCode = firstSettings.webServiceAppPath + "Payment.svc/rest/Partners_CreateOrderByCode";
        StaticValues.Partners_GetFees = firstSettings.webServiceAppPath + "Payment.svc/rest/Partners_GetFees";
        StaticValues.Customer_Order_CreateTransaction = firstSettings.webServiceAppPath + "Payment.svc/rest/Customer_Order_CreateTransaction";
        StaticValues.Wallets_Get = firstSettings.webServiceAppPath + "WalletService.svc/rest/Wallets_Get"; //WALLET
        StaticValues.Wallet_PayIn = firstSettings.webServiceAppPath + "WalletService.svc/rest/Wallet_PayIn";
        StaticValues.Wallet_PayIn_GetCommission = firstSettings.webServiceAppPath + "WalletService.svc/rest/Wallet_PayIn_GetCommission";
        StaticValues.BankAccount_Delete = firstSettings.webServiceAppPath + "WalletService.svc/rest/BankAccount_Delete";
        StaticValues.BankAccount_Update = firstSettings.webServiceAppPath + "WalletService.svc/rest/BankAccount_Update";
        StaticValues.BankAccounts_GetAll = firstSettings.webServiceAppPath + "WalletService.svc/rest/BankAccounts_GetAll";
        StaticValues.BankAccounts_Insert = firstSettings.webServiceAppPath + "WalletService.svc/rest/BankAccounts_Insert";
        StaticValues.CreditCard_UpdateFriendlyName = firstSettings.webServiceAppPath + "WalletService.svc/rest/CreditCard_UpdateFriendlyName";
        StaticValues.Wallet_FinalizeBankAccountVerification = firstSettings.webServiceAppPath + "WalletService.svc/rest/Wallet_FinalizeBankAccountVerification";
        StaticValues.Wallet_FinalizeCreditCardVerification = firstSettings.webServiceAppPath + "WalletService.svc/rest/Wallet_FinalizeCreditCardVerification";
        StaticValues.Wallet_InitiateBankAccountVerification = firstSettings.webServiceAppPath + "WalletService.svc/rest/Wallet_InitiateBankAccountVerification";
        StaticValues.Wallet_InitiateCreditCardVerification = firstSettings.webServiceAppPath + "WalletService.svc/rest/Wallet_InitiateCreditCardVerification";
        StaticValues.Wallet_PayOut_GetCommission = firstSettings.webServiceAppPath + "WalletService.svc/rest/Wallet_PayOut_GetCommission";
        StaticValues.Wallet_TransferToBankAccount = firstSettings.webServiceAppPath + "WalletService.svc/rest/Wallet_TransferToBankAccount";
        StaticValues.Wallet_TransferToCard = firstSettings.webServiceAppPath + "WalletService.svc/rest/Wallet_TransferToCard";
        StaticValues.Wallet_TransferToWallet = firstSettings.webServiceAppPath + "WalletService.svc/rest/Wallet_TransferToWallet";
        StaticValues.Wallet_TransferToWallet_GetRecipientDetails = firstSettings.webServiceAppPath + "WalletService.svc/rest/Wallet_TransferToWallet_GetRecipientDetails";
    }

    /**
     * Fetches all of the customer's wallets on a new background thread and returns at once. There
     * is no callback, so results appear only in allWallets and primaryWallet once the thread
     * finishes. act must be a BaseActivity, because the request goes through its dopost; any other
     * Activity type makes the cast throw on the worker thread.
     */
    public static void getWallet(final Activity act) {
        Thread th = new Thread(new Runnable() {
            public void run() {
                // Without a logged-in customer token, the thread exits without a request and
                // leaves both wallet fields as they were.
                if (mySession == null || mySession.currentCustomer == null || mySession.currentCustomer == null ||
                        mySession.currentCustomer.Token == null || mySession.currentCustomer.Token.equalsIgnoreCase(""))
                    return;

                Wallets_GetRequest req = new Wallets_GetRequest();
                // Asks for every wallet, not just the primary one, so allWallets gets the full
                // list.
                req.PrimaryOnly = false;
                req.Token = mySession.currentCustomer.Token;

                String responseString = "";

                Gson gson = new Gson();
                ManagedClient client = new ManagedClient(act, "WalletsClient", 120000, 120000, 5000, true);
                String env = gson.toJson(req);

                // dopost runs on this worker thread and blocks it until the service answers; the
                // body is the request serialized by Gson.
                responseString = ((BaseActivity) act).dopost(client, StaticValues.Wallets_Get, env, "application/json; charset=utf-8");

                Wallets_GetResponse response = null;

                try {
                    // Gson returns null for an empty response and throws on malformed JSON. The
                    // exception is printed and response stays null, so both cases reach the
                    // clearing branch below.
                    response = gson.fromJson(responseString, Wallets_GetResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A missing or empty response sets both allWallets and primaryWallet to null.
                if (response == null || response.Result == null || response.Wallets == null || response.Wallets.size() == 0) {
                    primaryWallet = null;
                    allWallets = null;
                    return;
                }

                // The first wallet in the response list is taken as primary. It is written before
                // allWallets, so a reader between the two writes can see the new primary with the
                // previous list.
                primaryWallet = response.Wallets.get(0);

                // A new list replaces the old one whole, so a reader on the UI thread never sees
                // it cleared or half filled.
                allWallets = new ArrayList<>(response.Wallets);

            }
        });

        // The thread is started but neither joined nor kept. A second call runs a second fetch in
        // parallel, and whichever finishes last decides the wallet fields.
        th.start();

    }
}
