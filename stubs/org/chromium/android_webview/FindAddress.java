// Stand-in for the Chromium engine's org.chromium.android_webview.FindAddress: the patterns of a US
// street address (house number, word, street suffix, state, ZIP) and the ZIP prefixes of each
// state, written from public postal facts (USPS street suffixes and ZIP code prefixes).
package org.chromium.android_webview;

import java.util.Locale;
import java.util.regex.Pattern;

public class FindAddress {
    /** The two-digit ZIP prefixes of a state: a range and up to two prefixes outside it. */
    public static class ZipRange {
        public final int mLow;
        public final int mHigh;
        public final int mException1;
        public final int mException2;

        ZipRange(int low, int high, int exception1, int exception2) {
            mLow = low;
            mHigh = high;
            mException1 = exception1;
            mException2 = exception2;
        }
    }

    private static final String SPACES =
            "\\s\u00a0\u0085\u1680\u2000-\u200a\u2028\u2029\u202f\u205f\u3000";

    /** Digits with an optional letter or ordinal suffix, standing alone. */
    public static final Pattern sHouseNumberRe = Pattern.compile(
            "(?<![\\p{L}\\p{N}])\\d+(?:st|nd|rd|th|[a-z])?(?=[" + SPACES + ",:;.]|$)",
            Pattern.CASE_INSENSITIVE);

    /** A run of characters up to a space or list mark, without a trailing full stop. */
    public static final Pattern sWordRe =
            Pattern.compile("[^" + SPACES + ",*\u2022]*[^" + SPACES + ",*\u2022.]");

    /** The USPS street suffixes, spelled out and abbreviated. */
    public static final Pattern sLocationNameRe = Pattern.compile(
            "alley|aly|annex|anx|arcade|arc|avenue|ave?|av|bayou|byu|beach|bch|bend|bnd|bluffs?|blfs?"
            + "|bottom|btm|boulevard|blvd|branch|br|bridge|brg|brook|brk|bypass|byp|causeway|cswy"
            + "|center|ctr|circle|cir|cliffs?|clfs?|common|cmn|corners?|cors?|court|ct|courts|cts"
            + "|cove|cv|creek|crk|crescent|cres|crossing|xing|curve|curv|dale|dl|drive|dr|drives|drs"
            + "|estates?|ests?|expressway|expy|extension|ext|falls?|fls|ferry|fry|fields?|flds?"
            + "|flats?|flts?|ford|frd|forest|frst|fork|frk|fort|ft|freeway|fwy|gardens?|gdns?"
            + "|gateway|gtwy|glen|gln|green|grn|grove|grv|harbor|hbr|haven|hvn|heights|hts"
            + "|highway|hwy|hills?|hls?|hollow|holw|island|is|junction|jct|key|ky|knolls?|knls?"
            + "|lake|lk|landing|lndg|lane|ln|loop|mall|manor|mnr|meadows?|mdws?|mill|ml|mission|msn"
            + "|motorway|mtwy|mount|mt|mountain|mtn|oval|park|parkway|pkwy|pass|path|pike|pines?"
            + "|pnes?|place|pl|plaza|plz|point|pt|port|prt|prairie|pr|ranch|rnch|ridge|rdg"
            + "|river|riv|road|rd|roads|rds|route|rte|row|run|shore|shr|square|sq|station|sta"
            + "|street|st|streets|sts|summit|smt|terrace|ter|trace|trce|trail|trl|tunnel|tunl"
            + "|turnpike|tpke|valley|vly|view|vw|village|vlg|ville|vl|vista|vis|walk|way|wy|wells?",
            Pattern.CASE_INSENSITIVE);

    /** The states, DC and the territories, each its own group in the order of the ZIP ranges. */
    public static final Pattern sStateRe = Pattern.compile("(?:"
            + "(al|alabama)|(ak|alaska)|(az|arizona)|(ar|arkansas)|(ca|california)|(co|colorado)"
            + "|(ct|connecticut)|(de|delaware)|(dc|district of columbia)|(fl|florida)|(ga|georgia)"
            + "|(hi|hawaii)|(id|idaho)|(il|illinois)|(in|indiana)|(ia|iowa)|(ks|kansas)"
            + "|(ky|kentucky)|(la|louisiana)|(me|maine)|(md|maryland)|(ma|massachusetts)"
            + "|(mi|michigan)|(mn|minnesota)|(ms|mississippi)|(mo|missouri)|(mt|montana)"
            + "|(ne|nebraska)|(nv|nevada)|(nh|new hampshire)|(nj|new jersey)|(nm|new mexico)"
            + "|(ny|new york)|(nc|north carolina)|(nd|north dakota)|(oh|ohio)|(ok|oklahoma)"
            + "|(or|oregon)|(pa|pennsylvania)|(ri|rhode island)|(sc|south carolina)"
            + "|(sd|south dakota)|(tn|tennessee)|(tx|texas)|(ut|utah)|(vt|vermont)|(va|virginia)"
            + "|(wa|washington)|(wv|west virginia)|(wi|wisconsin)|(wy|wyoming)|(pr|puerto rico)"
            + "|(vi|virgin islands)|(gu|guam)|(as|american samoa)"
            + ")(?=[" + SPACES + ",*\u2022.]|$)", Pattern.CASE_INSENSITIVE);

    /** Five digits, with the four more of ZIP+4. */
    public static final Pattern sZipCodeRe = Pattern.compile("\\d{5}(?:-\\d{4})?");

    /** ZIP prefixes by state, in the order of sStateRe's groups; -1 for no exception. */
    public static final ZipRange[] sStateZipCodeRanges = {
        new ZipRange(35, 36, -1, -1), // AL
        new ZipRange(99, 99, -1, -1), // AK
        new ZipRange(85, 86, -1, -1), // AZ
        new ZipRange(71, 72, -1, -1), // AR
        new ZipRange(90, 96, -1, -1), // CA
        new ZipRange(80, 81, -1, -1), // CO
        new ZipRange(6, 6, -1, -1), // CT
        new ZipRange(19, 19, -1, -1), // DE
        new ZipRange(20, 20, 56, -1), // DC
        new ZipRange(32, 34, -1, -1), // FL
        new ZipRange(30, 31, 39, -1), // GA
        new ZipRange(96, 96, -1, -1), // HI
        new ZipRange(83, 83, -1, -1), // ID
        new ZipRange(60, 62, -1, -1), // IL
        new ZipRange(46, 47, -1, -1), // IN
        new ZipRange(50, 52, -1, -1), // IA
        new ZipRange(66, 67, -1, -1), // KS
        new ZipRange(40, 42, -1, -1), // KY
        new ZipRange(70, 71, -1, -1), // LA
        new ZipRange(3, 4, -1, -1), // ME
        new ZipRange(20, 21, -1, -1), // MD
        new ZipRange(1, 2, 5, -1), // MA
        new ZipRange(48, 49, -1, -1), // MI
        new ZipRange(55, 56, -1, -1), // MN
        new ZipRange(38, 39, -1, -1), // MS
        new ZipRange(63, 65, -1, -1), // MO
        new ZipRange(59, 59, -1, -1), // MT
        new ZipRange(68, 69, -1, -1), // NE
        new ZipRange(88, 89, -1, -1), // NV
        new ZipRange(3, 3, -1, -1), // NH
        new ZipRange(7, 8, -1, -1), // NJ
        new ZipRange(87, 88, -1, -1), // NM
        new ZipRange(10, 14, 0, 6), // NY
        new ZipRange(27, 28, -1, -1), // NC
        new ZipRange(58, 58, -1, -1), // ND
        new ZipRange(43, 45, -1, -1), // OH
        new ZipRange(73, 74, -1, -1), // OK
        new ZipRange(97, 97, -1, -1), // OR
        new ZipRange(15, 19, -1, -1), // PA
        new ZipRange(2, 2, -1, -1), // RI
        new ZipRange(29, 29, -1, -1), // SC
        new ZipRange(57, 57, -1, -1), // SD
        new ZipRange(37, 38, -1, -1), // TN
        new ZipRange(75, 79, 73, 88), // TX
        new ZipRange(84, 84, -1, -1), // UT
        new ZipRange(5, 5, -1, -1), // VT
        new ZipRange(22, 24, 20, -1), // VA
        new ZipRange(98, 99, -1, -1), // WA
        new ZipRange(24, 26, -1, -1), // WV
        new ZipRange(53, 54, -1, -1), // WI
        new ZipRange(82, 83, -1, -1), // WY
        new ZipRange(0, 0, -1, -1), // PR
        new ZipRange(0, 0, -1, -1), // VI
        new ZipRange(96, 96, -1, -1), // GU
        new ZipRange(96, 96, -1, -1), // AS
    };

    /**
     * Whether a house number found by sHouseNumberRe is one: at most five digits, no leading zero,
     * and an ordinal suffix that agrees with the number (1st, 2nd, 3rd, 11th, ...).
     */
    public static boolean checkHouseNumber(String houseNumber) {
        int digits = 0;
        while (digits < houseNumber.length() && Character.isDigit(houseNumber.charAt(digits))) {
            digits++;
        }
        if (digits > 5 || houseNumber.charAt(0) == '0') {
            return false;
        }
        String suffix = houseNumber.substring(digits).toLowerCase(Locale.US);
        if (suffix.length() < 2) {
            return true;
        }
        int number = Integer.parseInt(houseNumber.substring(0, digits));
        String ordinal = "th";
        if (number % 100 < 11 || number % 100 > 13) {
            if (number % 10 == 1) {
                ordinal = "st";
            }
            if (number % 10 == 2) {
                ordinal = "nd";
            }
            if (number % 10 == 3) {
                ordinal = "rd";
            }
        }
        return suffix.equals(ordinal);
    }
}
