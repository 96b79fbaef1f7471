/*
 * Reads an XML list of payments into Payment objects. Every payment start tag found anywhere in
 * the document becomes one entry, in document order, built from its attributes through
 * PaymentBuilder. Any failure other than a stream error is rethrown as a PaymentException with
 * code -5.
 */
package mp.lib;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import mp.lib.model.Payment;
import mp.lib.model.Payment.PaymentBuilder;

public final class PaymentListParser
{
    public static List parsePayments(InputStream inputStream) throws IOException {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, null);
            return parsePaymentList(parser);
        } catch (Exception e) {
            if (e instanceof IOException) {
                throw (IOException)e;
            } else {
                // Wraps parser errors, including those from bad attribute values, so callers see
                // only IOException or PaymentException.
                throw new PaymentException(false, -5, "reason: " + e.getMessage());
            }
        }
    }

    private static List parsePaymentList(XmlPullParser parser) throws IOException, XmlPullParserException {
        List paymentList = new ArrayList();
        // The date format is made per call and fixed to the US locale, so timestamps must read
        // year-month-day then hours:minutes regardless of device settings.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        int event = parser.getEventType();
        // parse 1. document node
        while (event != XmlPullParser.END_DOCUMENT) {
            // only scan START_TAG tags
            if (parser.getEventType() == XmlPullParser.START_TAG &&
                    parser.getName().equalsIgnoreCase("payment")) {
                String cost = parser.getAttributeValue(null, "cost");
                String currency = parser.getAttributeValue(null, "currency");
                String credit_name = parser.getAttributeValue(null, "credit_name");
                String credit_amount = parser.getAttributeValue(null, "credit_amount");
                String service_id = parser.getAttributeValue(null, "service_id");
                int status;
                // Only the exact word CONFIRMED, in any case, gives status code 2; any other
                // value, or a missing attribute, gives 1.
                if ("CONFIRMED".equalsIgnoreCase(parser.getAttributeValue(null, "status"))) {
                    status = 2;
                } else status = 1;
                String payment_code = parser.getAttributeValue(null, "payment_code");
                String user_id = parser.getAttributeValue(null, "user_id");
                String sku = parser.getAttributeValue(null, "sku");
                String product_name = parser.getAttributeValue(null, "product_name");
                Date timestamp = new Date();
                // If the timestamp text does not match the format, the payment keeps the
                // parse-time clock value set just above.
                try {
                    timestamp = simpleDateFormat.parse(parser.getAttributeValue(null, "timestamp"));
                } catch (ParseException ex) {
                    String ts = parser.getAttributeValue(null, "timestamp");
                }
                // The builder receives "unknown" as its second argument, and the Date is turned
                // into epoch milliseconds.
                PaymentBuilder paymentBuilder = new PaymentBuilder(service_id, "unknown", timestamp.getTime());
                paymentBuilder.setPrice(cost, currency, credit_amount, credit_name, sku);
                paymentBuilder.setProduct(product_name, 0);
                paymentBuilder.setUserId(user_id);
                Payment payment = paymentBuilder.build();
                payment.setPaymentCode(payment_code);
                payment.setStatusCode(status);
                paymentList.add(payment);
            }
            // Every event is passed through, so nested or repeated payment tags are each turned
            // into a payment.
            event = parser.next();
        }
        return paymentList;
    }
}
