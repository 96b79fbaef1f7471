/*
 * Holds a fixed, read-only table of US states, the capital district and territories, each with its
 * two-letter code and an optional list of city names. The constructors are private, so the table's
 * entries are the only instances there are. Callers either walk the whole table through getStates
 * or look up one entry by code with findByCode, which compares codes ignoring case. Entries with
 * no cities hold null, not an empty array.
 */
package mp.lib;

public final class UsState
{
    /**
     * The entries are ordered by name, not by code; the northern islands' entry, for example, sits
     * among the N names. Seven territory entries have no city list. City names repeat across
     * entries: Portland, Springfield and Kansas City each appear under two entries, so a city name
     * alone does not pick one entry.
     */
    private final static UsState[] STATES = {
        new UsState("ALABAMA", "AL", new String[] {
            "Birmingham",
            "Huntsville",
            "Mobile",
            "Montgomery",
            "Tuscaloosa",
        }),
        new UsState("ALASKA", "AK", new String[] {
            "Anchorage",
            "Fairbanks",
        }),
        new UsState("AMERICAN SAMOA", "AS"),
        new UsState("ARIZONA", "AZ", new String[] {
            "Chandler",
            "Glendale",
            "Mesa",
            "Phoenix",
            "Tucson",
        }),
        new UsState("ARKANSAS", "AR", new String[] {
            "Fayetteville",
            "Fort Smith",
            "Little Rock",
        }),
        new UsState("CALIFORNIA", "CA", new String[] {
            "Anaheim",
            "Bakersfield",
            "Chula Vista",
            "Fontana",
            "Fremont",
            "Fresno",
            "Irvine",
            "Long Beach",
            "Los Angeles",
            "Modesto",
            "Oakland",
            "Oxnard",
            "Riverside",
            "Sacramento",
            "San Bernardino",
            "San Diego",
            "San Francisco",
            "San Jose",
            "Santa Ana",
            "Stockton",
        }),
        new UsState("COLORADO", "CO", new String[] {
            "Aurora",
            "Colorado Springs",
            "Denver",
        }),
        new UsState("CONNECTICUT", "CT", new String[] {
            "Bridgeport",
            "Hartford",
            "New Haven",
        }),
            new UsState("DELAWARE", "DE", new String[] {
            "Wilmington",
        }),
        new UsState("DISTRICT OF COLUMBIA", "DC", new String[] {
            "Washington",
        }),
        new UsState("FEDERATED STATES OF MICRONESIA", "FM"),
        new UsState("FLORIDA", "FL", new String[] {
            "Hialeah",
            "Jacksonville",
            "Miami",
            "Orlando",
            "St. Petersburg",
            "Tallahassee",
            "Tampa",
        }),
        new UsState("GEORGIA", "GA", new String[] {
            "Atlanta",
            "Augusta",
            "Columbus",
            "Savannah",
        }),
        new UsState("GUAM", "GU"),
        new UsState("HAWAII", "HI", new String[] {
            "Honolulu",
        }),
        new UsState("IDAHO", "ID", new String[] {
            "Boise",
        }),
        new UsState("ILLINOIS", "IL", new String[] {
            "Aurora",
            "Chicago",
            "Rockford",
        }),
        new UsState("INDIANA", "IN", new String[] {
            "Evansville",
            "Fort Wayne",
            "Indianapolis",
        }),
        new UsState("IOWA", "IA", new String[] {
            "Des Moines",
        }),
        new UsState("KANSAS", "KS", new String[] {
            "Kansas City",
            "Overland Park",
            "Wichita",
        }),
        new UsState("KENTUCKY", "KY", new String[] {
            "Lexington",
            "Louisville",
        }),
        new UsState("LOUISIANA", "LA", new String[] {
            "Baton Rouge",
            "New Orleans",
            "Shreveport",
        }),
            new UsState("MAINE", "ME", new String[] {
            "Portland",
        }),
        new UsState("MARSHALL ISLANDS", "MH"),
        new UsState("MARYLAND", "MD", new String[] {
            "Baltimore",
        }),
            new UsState("MASSACHUSETTS", "MA", new String[] {
            "Boston",
            "Cambridge",
            "Lowell",
            "Springfield",
            "Worcester",
        }),
        new UsState("MICHIGAN", "MI", new String[] {
            "Detroit",
            "Grand Rapids",
        }),
        new UsState("MINNESOTA", "MN", new String[] {
            "Minneapolis",
            "Saint Paul",
        }),
        new UsState("MISSISSIPPI", "MS", new String[] {
            "Jackson",
        }),
        new UsState("MISSOURI", "MO", new String[] {
            "Kansas City",
            "Springfield",
            "St. Louis",
        }),
        new UsState("MONTANA", "MT", new String[] {
            "Billings",
        }),
        new UsState("NEBRASKA", "NE", new String[] {
            "Lincoln",
            "Omaha",
        }),
            new UsState("NEVADA", "NV", new String[] {
            "Henderson",
            "Las Vegas",
            "Reno",
        }),
        new UsState("NEW HAMPSHIRE", "NH", new String[] {
            "Manchester",
        }),
        new UsState("NEW JERSEY", "NJ", new String[] {
            "Jersey City",
            "Newark",
        }),
            new UsState("NEW MEXICO", "NM", new String[] {
            "Albuquerque",
        }),
        new UsState("NEW YORK", "NY", new String[] {
            "New York",
        }),
        new UsState("NORTH CAROLINA", "NC", new String[] {
            "Charlotte",
            "Durham",
            "Fayetteville",
            "Greensboro",
            "Raleigh",
            "Winston-Salem",
        }),
        new UsState("NORTH DAKOTA", "ND", new String[] {
            "Fargo",
        }),
        new UsState("NORTHERN MARIANA ISLANDS", "MP"),
        new UsState("OHIO", "OH", new String[] {
            "Akron",
            "Cincinnati",
            "Cleveland",
            "Columbus",
            "Dayton",
            "Toledo",
        }),
        new UsState("OKLAHOMA", "OK", new String[] {
            "Oklahoma City",
            "Tulsa",
        }),
        new UsState("OREGON", "OR", new String[] {
            "Eugene",
            "Portland",
            "Salem",
        }),
        new UsState("PALAU", "PW"),
        new UsState("PENNSYLVANIA", "PA", new String[] {
            "Allentown",
            "Philadelphia",
            "Pittsburgh",
        }),
            new UsState("PUERTO RICO", "PR", new String[] {
            "San Juan",
        }),
            new UsState("RHODE ISLAND", "RI", new String[] {
            "Providence",
            "Warwick",
        }),
        new UsState("SOUTH CAROLINA", "SC", new String[] {
            "Charleston",
            "Columbia",
            "North Charleston",
        }),
            new UsState("SOUTH DAKOTA", "SD", new String[] {
            "Sioux Falls",
        }),
        new UsState("TENNESSEE", "TN", new String[] {
            "Chattanooga",
            "Clarksville",
            "Knoxville",
            "Memphis",
            "Nashville",
        }),
        new UsState("TEXAS", "TX", new String[] {
            "Arlington",
            "Austin",
            "Corpus Christi",
            "Dallas",
            "El Paso",
            "Fort Worth",
            "Houston",
            "Laredo",
            "Plano",
            "San Antonio",
        }),
        new UsState("UTAH", "UT", new String[] {
            "Provo",
            "Salt Lake City",
            "West Valley City",
        }),
        new UsState("VERMONT", "VT", new String[] {
            "Burlington",
        }),
            new UsState("VIRGIN ISLANDS", "VI"),
        new UsState("VIRGINIA", "VA", new String[] {
            "Alexandria",
            "Chesapeake",
            "Hampton",
            "Newport News",
            "Norfolk",
            "Richmond",
            "Virginia Beach",
        }),
        new UsState("WASHINGTON", "WA", new String[] {
            "Bellevue",
            "Everett",
            "Kent",
            "Redmond",
            "Seattle",
            "Spokane",
            "Tacoma",
            "Vancouver",
        }),
        new UsState("WEST VIRGINIA", "WV", new String[] {
            "Charleston",
            "Huntington",
        }),
        new UsState("WISCONSIN", "WI", new String[] {
            "Green Bay",
            "Madison",
            "Milwaukee",
        }),
        new UsState("WYOMING", "WY", new String[] {
            "Casper",
            "Cheyenne",
        })
    };

    /**
     * Returns the table array itself, not a copy, so writing into it changes what findByCode
     * searches for every caller.
     */
    public static UsState[] getStates() {
        return STATES;
    }

    /**
     * Scans the table in order and returns the first entry whose code matches ignoring case: "ca"
     * and "CA" both give the California entry. A null code, or one matching no entry, gives null.
     * Each code appears once in the table, so the first match is the only one.
     */
    public static UsState findByCode(String code) {
        if (code != null) {
            for (UsState usState : getStates()) {
                if (usState.code.equalsIgnoreCase(code)) {
                    return usState;
                }
            }
        }
        return null;
    }

    /**
     * Used for entries with no city list; it stores null for the cities.
     */
    private UsState(String name, String code) {
        this(name, code, null);
    }

    /**
     * The cities array is stored as passed, without copying.
     */
    private UsState(String name, String code, String[] cities) {
        this.name = name;
        this.code = code;
        this.cities = cities;
    }

    /**
     * Names are stored in upper case, as written in the table.
     */
    public final String name;
    /**
     * The two-letter code, compared ignoring case by findByCode.
     */
    public final String code;
    /**
     * Null for the seven territory entries built without cities, so callers must check it before
     * iterating.
     */
    public final String[] cities;
}
