package mp.lib;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import mp.lib.model.Payment;
import mp.lib.model.Payment.PaymentBuilder;

/**
 * Finds a confirmed payment for one product in a payments list response. Also holds static helpers
 * that read device, SIM and network state.
 */
public final class PaymentResponseParser {
    private String serviceId;
    private String userId;
    private String productName;
    private String sku;
    private Payment payment;

    /**
     * These values go into any Payment this parser builds. productName must not be null, because
     * equals is called on it for every payment element.
     */
    public PaymentResponseParser(String serviceId,
                                 String userId,
                                 String productName,
                                 String sku) {
        this.serviceId = serviceId;
        this.userId = userId;
        this.productName = productName;
        this.sku = sku;
    }

    /**
     * Returns the last CONFIRMED payment whose product_name equals productName, or null if none
     * matches. A later match replaces an earlier one.
     */
    public Payment parsePayments(InputStream inputStream)
            throws IOException {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance()
                    .newPullParser();
            // A null encoding lets the pull parser detect the encoding from the stream.
            parser.setInput(inputStream, null);
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    // Only a payments_list_response element is read. Any other element met at this
                    // level is skipped.
                    if (parser.getName().equalsIgnoreCase("payments_list_response")) {
                        event = parser.next();
                        while (event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG) {
                            if (parser.getEventType() == XmlPullParser.START_TAG) {
                                if (parser.getName().equalsIgnoreCase("status")) {
                                    // nextText consumes the status text and stops on </status>, so
                                    // the following next() continues after it.
                                    boolean ok = parser.nextText().equals("OK");
                                } else if (parser.getName().equalsIgnoreCase("payments")) {
                                    event = parser.next();
                                    while (event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG) {
                                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                                            if (parser.getName().equalsIgnoreCase("payment")) {
                                                String product_name = parser.getAttributeValue(null,
                                                        "product_name");
                                                String status = parser.getAttributeValue(null,
                                                        "status");
                                                // Calling equals on productName makes a missing
                                                // product_name attribute (null) fail the match
                                                // instead of throwing. status must be exactly
                                                // uppercase CONFIRMED.
                                                if (productName.equals(product_name)
                                                        && "CONFIRMED".equals(status)) {
                                                    String paymentCode = parser.getAttributeValue(null,
                                                            "payment_code");
                                                    // The digits before the first 'a' in payment_code
                                                    // become the timestamp; for example
                                                    // "1400000000000a7f" gives 1400000000000. A missing
                                                    // or non-numeric code throws, and the catch below
                                                    // turns that into PaymentException -5.
                                                    long timestamp = Long.valueOf(paymentCode.split("a")[0]);
                                                     PaymentBuilder builder = new PaymentBuilder(serviceId, userId,
                                                             timestamp);
                                                     // A match always counts as a quantity of 1.
                                                     builder.setProduct(productName, 1);
                                                     // setPrice is the builder's member that takes
                                                     // the SKU; no price is read here.
                                                     builder.setPrice(null, null, null, null, sku);
                                                     payment = builder.build();
                                                     payment.setStatus(status);
                                                }
                                                // Every payment is skipped to its end tag, so the
                                                // loop goes on to the next one.
                                                skipSubtree(parser);
                                            } else {
                                                skipElement(parser, "readPayment");
                                            }
                                        }
                                        event = parser.next();
                                    }
                                } else {
                                    skipElement(parser,
                                            "readPaymentListResponse");
                                }
                            }
                            event = parser.next();
                        }
                    } else {
                        skipElement(parser, "readDocument");
                    }
                }
                event = parser.next();
            }

        } catch (PaymentException e) {
            throw e;
        } catch (Exception e) {
            if (e instanceof IOException) {
                throw (IOException) e;
            } else
                throw new PaymentException(false,
                        -5,
                        "reason: " + e.getMessage());
        }

        return payment;
    }

    //------------------------------------------------------------------------
    //  getSimOperatorInfo
    //------------------------------------------------------------------------
    /*!
     \brief Auxiliary method for reading sim operator info.
     \param[in] context - The <code>Context</code> to get access to system services.
     \return A <code>SimOperatorInfo</code> object filled with sim operator info.
     */
    public static SimOperatorInfo getSimOperatorInfo(Context context) {
        // Stays null without READ_PHONE_STATE, and the returned info then has no MCC or MNC set.
        String simOperator = null;

        if (hasPhoneStatePermission(context)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                simOperator = tm.getSimOperator();
            }
        }

        SimOperatorInfo outValue = new SimOperatorInfo();

        // Only a 5- or 6-character operator string is split: a 3-digit MCC followed by a 2- or
        // 3-digit MNC. "310260" gives "310" and "260"; "26201" gives "262" and "01".
        if (simOperator != null &&
                simOperator.length() > 4 && simOperator.length() < 7) {
            outValue.setMcc(new String(simOperator.substring(0, 3)));
            outValue.setMnc(new String(simOperator.substring(3, simOperator.length())));
        }

        String mcc = outValue.mcc;
        String mnc = outValue.mnc;

        return outValue;
    }

    //------------------------------------------------------------------------
    //  getNetworkType
    //------------------------------------------------------------------------
    /*!
     \brief Auxiliary method for reading currently active network connection type.
     \param[in] context - The <code>Context</code> to get access to system services.
     \return A <code>String</code> identifying detected network type - "mobile" if the active network is mobile, "wifi" otherwise.
     */
    public static String getNetworkType(Context context) {
        // "wifi" is also returned when there is no active network or when the active network is
        // neither mobile nor wifi.
        String networkType = "wifi";

        ConnectivityManager connectivityManager
                = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null &&
                connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
            networkType = "mobile";
        }
        return networkType;
    }

    //------------------------------------------------------------------------
    //  getPhoneNumber
    //------------------------------------------------------------------------
    /*!
     \brief Auxiliary method for reading phone number.
     \param[in] context - The <code>Context</code> to get access to system services.
     \return A <code>String</code> containing phone number.
     */
    public static String getPhoneNumber(Context context) {
        // Without the permission the result is "". With it, the result is whatever getLine1Number
        // returns, which may be null.
        String phoneNumber = "";

        if (hasPhoneStatePermission(context)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                phoneNumber = tm.getLine1Number();
            }
        }

        return phoneNumber;
    }

    /*!
     \brief Auxiliary method for reading subscriber id info.
     \param[in] context - The <code>Context</code> to get access to system services.
     \return A <code>String</code> containing subscriber id, or the device id if none is available.
     */
    public static String getSubscriberOrDeviceId(Context context) {
        String subscriberId = null;

        // isSimReady includes the permission check, so getSubscriberId is only called when
        // READ_PHONE_STATE is granted.
        if (isSimReady(context)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                subscriberId = tm.getSubscriberId();
            }
            // An empty or missing subscriber id falls back to the device id, so the result is
            // never empty.
            if (TextUtils.isEmpty(subscriberId)) {
                subscriberId = getDeviceId(context);
            }
        } else {
            subscriberId = getDeviceId(context);
        }

        return subscriberId;
    }

    /*!
     \brief Auxiliary method for reading device id info.
     \param[in] context - The <code>Context</code> to get access to system services.
     \return A <code>String</code> containing device id.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // If ANDROID_ID is unavailable, a random UUID is generated once and stored under "uuid",
        // so later calls return the same value while the app's preferences survive.
        if (TextUtils.isEmpty(androidId)) {
            SharedPreferences prefs = context.getSharedPreferences("com.fortumo.android.PREFS", 0);
            androidId = prefs.getString("uuid", null);
            if (TextUtils.isEmpty(androidId)) {
                String uuid = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("uuid", uuid);
                PreferencesHelper.save(editor);

                androidId = uuid;
            }
        }

        return androidId;
    }

    /*!
    \brief Predicate for checking if device is Nook e-ink.
    \return A <code>boolean</code>, true if nook detected.
     */
    public static boolean isNookDevice() {
        String nookBrand = Build.BRAND;
        String nookName  = Build.PRODUCT;
        String nookProp  = System.getProperty("ro.nook.manufacturer");

        // Any one of the three markers is enough to report a Nook.
        return ((nookBrand != null && nookBrand.equalsIgnoreCase("nook")) ||
                (nookName != null && nookName.equalsIgnoreCase("degaswifiopenbnn")) ||
                (nookProp != null && nookProp.equalsIgnoreCase("nook")));
    }

    /*!
     \brief Predicate for checking the active network connection.
     \return A <code>boolean</code>, true if the active network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean netConnected = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // False when there is no active network, or when one exists but is not connected.
        if (networkInfo != null && networkInfo.isConnected()) {
            netConnected = true;
        }
        return netConnected;
    }

    /*!
     \brief Predicate for checking SIM state.
     \return A <code>boolean</code>, true if SIM card is ready.
     */
    public static boolean isSimReady(Context context) {
        boolean simPresent = false;

        // Reports false without READ_PHONE_STATE, whatever the real SIM state is.
        if (hasPhoneStatePermission(context)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                simPresent = true;
            }
        }
        return simPresent;
    }

    /*!
    \brief Predicate for checking READ_PHONE_STATE permission.
    \return A <code>boolean</code>, true if permission granted.
    */
    private static boolean hasPhoneStatePermission(Context context) {
        // Also true when the calling process, not only this app, holds the permission.
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    // advances the parser to the next END_TAG (or END_DOCUMENT)
    private static void skipSubtree(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        // Depth is not tracked: for <a><b/></a>, starting at <a>, this stops at </b>, not </a>.
        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT
                && event != XmlPullParser.END_TAG) {
            event = parser.next();
        }
    }

    /**
     * Skips using skipSubtree only; the element name and position read here, and the name
     * argument, do not change how far it skips.
     */
    private static void skipElement(XmlPullParser parser, String name)
            throws IOException, XmlPullParserException {
        String elem = parser.getName();
        String pos = parser.getPositionDescription();
        skipSubtree(parser);
    }
}
