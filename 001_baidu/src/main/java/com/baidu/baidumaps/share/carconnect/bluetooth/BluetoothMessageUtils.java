/*
 * Serialises a ShareMessage into a KML-style XML string, and builds a separate confirmation
 * document carrying a random six-digit code. buildPlacemarkKml passes name, address and
 * description through limitLength and then escapeXml, and passes the phone through normalizePhone.
 * buildConfirmKml returns its code through the caller's array. extractBetween cuts the text
 * between two markers out of a string.
 */
package com.baidu.baidumaps.share.carconnect.bluetooth;

import java.util.Random;

public class BluetoothMessageUtils {

    /**
     * Returns "" for null and keeps at most the first 23 chars; escaping runs afterwards, so the
     * escaped text can be longer, e.g. 23 '&' chars become 115 chars.
     */
    private static String limitLength(String src) {
        final int maxLength = 23;
        if (src == null) {
            return "";
        } else if (src.length() > maxLength) {
            return src.substring(0, maxLength);
        } else {
            return src;
        }
    }

    /**
     * Replaces only &, < and > with entities, one char at a time, so an inserted entity is never
     * escaped again; quotes pass unchanged. src must be non-null, which limitLength guarantees for
     * the callers here.
     */
    private static String escapeXml(String src) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            if (c == '&') {
                sb.append("&amp;");
            } else if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>') {
                sb.append("&gt;");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Produces exactly six chars, each a digit 0–9 from a fresh Random, so leading zeros are kept,
     * e.g. "042917".
     */
    private static String randomDigits() {
        final int count = 6;
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * Uses the first occurrence of each marker and returns "" if src is null or either marker is
     * absent; e.g. src "<a>x</a>" with "<a>" and "</a>" gives start 0, end 4 and substring(3, 4) =
     * "x".
     */
    public static String extractBetween(String src, String begin, String end) {
        String value = "";
        if (src == null) {
            return value;
        }

        int startPos = src.indexOf(begin);
        int endPos = src.indexOf(end);
        if (-1 != startPos && -1 != endPos) {
            value = src.substring(startPos + begin.length(), endPos);
        }

        return value;
    }

    /**
     * rand is an output parameter: the generated code is stored in rand[0] so the caller can read
     * the code that was embedded, and the array needs at least one slot.
     */
    public static String buildConfirmKml(String[] rand) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("\n");
        sb.append("<kml xmlns=\"http://earth.google.com/kml/2.1\">");
        sb.append("\n");
        sb.append("<" + "EX_APL" + ">" + "百度地图" + "</" + "EX_APL" + ">");
        sb.append("\n");
        final String EX_CONFIRM = "EX_Confirm";
        rand[0] = randomDigits();
        sb.append("<" + EX_CONFIRM + ">" + rand[0] + "</" + EX_CONFIRM + ">");
        sb.append("\n");
        sb.append("</kml>");
        return sb.toString();
    }

    /**
     * Keeps the part before the first comma, and only when no '-' is present drops '(' and turns
     * ')' into '-'; e.g. "(010)12345678,(010)87654321" becomes "(010)12345678", then
     * "010)12345678", then "010-12345678".
     */
    public static String normalizePhone(String phone) {
        String ret = phone;
        if (ret.contains(",")) {
            int i = ret.indexOf(",");
            ret = ret.substring(0, i);
        }
        if (!ret.contains("-")) {
            if (ret.contains("(")) {
                ret = ret.replace("(", "");
            }
            if (ret.contains(")")) {
                ret = ret.replace(")", "-");
            }
        }
        return ret;
    }

    /**
     * Returns null for a null message but "" when the sender is null, so callers see two distinct
     * empty results.
     */
    public static String buildPlacemarkKml(ShareMessage message) {
        final String EX_SEND_NAME = "EX_SendName";
        if (message == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("\n");
        sb.append("<kml xmlns=\"http://earth.google.com/kml/2.1\">");
        sb.append("\n");
        sb.append("<" + "EX_SenderInfo" + ">");
        sb.append("\n");
        sb.append("<" + EX_SEND_NAME + ">");
        if (message.getSender() != null) {
            sb.append(message.getSender());
        } else {
            return "";
        }
        sb.append("</" + EX_SEND_NAME + ">");
        sb.append("\n");
        sb.append("</" + "EX_SenderInfo" + ">");
        sb.append("\n");
        sb.append("<Placemark>");
        sb.append("\n");
        sb.append("<Point>");
        sb.append("\n");
        // Latitude is written before longitude, each as the raw string from the message.
        sb.append("<coordinates>" + message.getLatitude() + "," + message.getLongitude() + "</coordinates>");
        sb.append("\n");
        sb.append("</Point>");
        sb.append("\n");
        sb.append("<name>" + escapeXml(limitLength(message.getPlaceName())) + "</name>");
        sb.append("\n");
        sb.append("<EX_Address>" + escapeXml(limitLength(message.getPlaceAddress())) + "</EX_Address>");
        sb.append("\n");
        sb.append("<EX_Phone>" + normalizePhone(message.getPlacePhone()) + "</EX_Phone>");
        sb.append("\n");
        // The meeting-time element is always emitted empty.
        sb.append("<EX_MeetingTime>" + "</EX_MeetingTime>");
        sb.append("\n");
        sb.append("<description>" + escapeXml(limitLength(message.getDescription())) + "</description>");
        sb.append("\n");
        sb.append("</Placemark>");
        sb.append("\n");
        sb.append("</kml>");
        return sb.toString();
    }

}
