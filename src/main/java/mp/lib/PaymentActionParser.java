/*
 * Reads a payment server's XML reply with a pull parser and turns it into results. On each payment
 * element it records the payment code and, if the reply is marked final, maps the server status
 * onto the Payment given at construction. Action children go to the ActionHandler, apart from
 * pending actions, which are kept on this object. Event groups are built from event children and
 * also go to the handler. Text and error strings are kept here. Call parse first; the getters only
 * report what the last parse stored.
 */
package mp.lib;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import mp.lib.model.Action;
import mp.lib.model.ActionHandler;
import mp.lib.model.Payment;

/*!
    \class PaymentActionParser
    \brief This is simple payment server response parser.
*/
public final class PaymentActionParser
{
    //------------------------------------------------------------------------
    //  Constructor.
    //------------------------------------------------------------------------
    /*!
        \brief A public constructor.
        \param[in] context - A Context object.
        \param[in] listener - An ActionHandler object to handle fetched actions.
        \param[in] payment - A payment associated with the action.
    */
    public PaymentActionParser(Context context, ActionHandler listener, Payment payment)
    {
        m_context  = context;
        m_listener = listener;
        // This Payment is the object whose status gets changed when a final payment element is
        // parsed; parse never replaces it.
        m_payments = payment;
    }

    //------------------------------------------------------------------------
    //  getPaymentCode
    //------------------------------------------------------------------------
    /*!
        \brief A getter of the payment code.
        \return A <code>String</code> object.
    */
    public final String getPaymentCode() {
        // Holds the code attribute of the last payment element parsed, or null before parse or if
        // the attribute was absent.
        return m_paymentCode;
    }

    //------------------------------------------------------------------------
    //  getPendingAction
    //------------------------------------------------------------------------
    /*!
        \brief A getter of the pending action.
        \return An <code>Action</code> object.
    */
    public final Action getPendingAction() {
        // Only one pending action is kept: a later pending action replaces an earlier one.
        return m_pendingAction;
    }

    //------------------------------------------------------------------------
    //  getText
    //------------------------------------------------------------------------
    /*!
        \brief A getter of the response text.
        \return A <code>String</code> object.
    */
    public final String getText() {
        // Holds the body of the last text element read inside a payment element.
        return m_text;
    }

    //------------------------------------------------------------------------
    //  getError
    //------------------------------------------------------------------------
    /*!
        \brief A getter of the error text.
        \return A <code>String</code> object.
    */
    public final String getError() {
        // Holds the text attribute of the last error element, not its body.
        return m_error;
    }

    //------------------------------------------------------------------------
    //  parse
    //------------------------------------------------------------------------
    /*!
        \brief A method for parsing a payment server response in XML format.
        \param[in] inputStream - An <code>InputStream</code>.
     */
    public final void parse(InputStream inputStream) throws IOException {
        try {
            // A fresh parser is made on each call and the stream's encoding is left to the parser
            // to detect, since null is passed.
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, null);
            int event = parser.getEventType();

            // parse 1. document node
            while (event != XmlPullParser.END_DOCUMENT) {

                // only scan START_TAG tags
                if (parser.getEventType() == XmlPullParser.START_TAG &&
                    parser.getName().equalsIgnoreCase("payment")) {
                    // read payment status and code
                    String status = parser.getAttributeValue(null, "status");
                    // A missing final attribute counts as false, because false is passed as the
                    // default.
                    boolean isFinal = ActionParser.readBooleanAttribute(parser, "final", false);
                    m_paymentCode = parser.getAttributeValue(null, "code");

                    // A non-final reply leaves the Payment's status as it was, so only the last,
                    // final reply changes it.
                    if (isFinal) {
                        m_payments.setStatus(mapStatus(status));
                    }

                    // The event starts on the payment start tag itself, so the child loop's first
                    // pass matches no branch and its next() moves into the children; the loop
                    // stops at the first end tag it reaches.
                    event = parser.getEventType();
                    // scan child elements until END_TAG
                    while (event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            if (parser.getName().equalsIgnoreCase("action")) {
                                Action action = parseAction(parser);
                                if (action != null) {
                                    // Routing order matters: the pending check comes before the
                                    // cancel check, so a pending action typed cancel is still kept
                                    // as the pending action.
                                    if (action instanceof PendingAction) {
                                        m_pendingAction = action;
                                    } else if ("cancel".equalsIgnoreCase(action.getType())) {
                                        m_listener.addCancelAction(action);
                                    } else {
                                        m_listener.addAction(action);
                                    }
                                }
                            } else if (parser.getName().equalsIgnoreCase("text")) {
                                // nextText leaves the parser on the end tag of text; the next()
                                // after the branch steps past it, so that end tag does not stop
                                // the child loop.
                                m_text = parser.nextText();
                            } else if (parser.getName().equalsIgnoreCase("error")) {
                                m_error = parser.getAttributeValue(null, "text");
                            }
                            else if (parser.getName().equalsIgnoreCase("events")) {
                                // The events loop works like the child loop: it starts on the
                                // events tag, which matches nothing, and ends at the first end
                                // tag.
                                event = parser.getEventType();
                                // scan event elements until END_TAG
                                while (event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG) {

                                    // only scan START_TAG tags
                                    if (parser.getEventType() == XmlPullParser.START_TAG &&
                                            parser.getName().equalsIgnoreCase("event")) {

                                        // The event start tag is the current event here, so the
                                        // action loop below is entered and its first next() moves
                                        // into the event's children.
                                        event = parser.getEventType();

                                        // retrieve pattern and type
                                        String pattern = parser.getAttributeValue(null, "pattern");
                                        String type = parser.getAttributeValue(null, "type");

                                        // One EventPattern is made for each event element; it is
                                        // handed to the listener after its actions are read, even
                                        // when it ends up with none.
                                        EventPattern patternPair = new EventPattern(type, pattern);

                                        // scan actions until END_TAG and append them to the event
                                        while (event != XmlPullParser.END_DOCUMENT && event != XmlPullParser.END_TAG) {

                                            // only scan START_TAG tags
                                            if (parser.getEventType() == XmlPullParser.START_TAG &&
                                                    parser.getName().equalsIgnoreCase("action")) {
                                                Action action = parseAction(parser);
                                                if (action != null) {
                                                    // append event with action
                                                    patternPair.addAction(action);
                                                }
                                            }
                                            event = parser.next();
                                        }

                                        // hand the event pattern to the listener
                                        m_listener.addEventPattern(patternPair);
                                    }
                                    event = parser.next();
                                }
                            }
                        }
                        event = parser.next();
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // Stream errors are rethrown unchanged, while parser and other failures become a
            // PaymentException with code -5 and the message prefixed "reason: ".
            e.printStackTrace();
            if (e instanceof IOException) {
                throw (IOException)e;
            } else {
                throw new PaymentException(false,
                                   -5,
                                   "reason: " + e.getMessage());
            }
        }
    }

    private Action parseAction(XmlPullParser parser) {
        // Delegates to the shared action parser, passing this object's context and handler along
        // with the parser.
        return ActionParser.parseAction(m_context, m_listener, parser, 1);
    }

    /**
     * Maps the server status to a payment status string, ignoring case: "OK" gives "CONFIRMED",
     * "Failed" gives "BILLFAIL", and null or any other value gives "NOTCONFIRMED".
     */
    public static String mapStatus(String status) {
        if(status == null) {
            return "NOTCONFIRMED";
        }
        if (status.equalsIgnoreCase("ok")) {
            return "CONFIRMED";
        } else if (status.equalsIgnoreCase("failed")) {
            return "BILLFAIL";
        } else {
            return "NOTCONFIRMED";
        }
    }


    //------------------------------------------------------------------------
    //  Private data.
    //------------------------------------------------------------------------
    private String         m_paymentCode = null;
    /**
     * Null until parse meets a pending action.
     */
    private Action         m_pendingAction = null;
    private String         m_text = null;
    private String         m_error = null;
    /**
     * Context and handler are only passed on to the action parser; the handler also receives every
     * non-pending action and each event pattern.
     */
    private Context        m_context;
    private ActionHandler  m_listener;
    private Payment        m_payments;
}
