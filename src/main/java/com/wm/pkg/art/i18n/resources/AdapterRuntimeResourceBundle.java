/*
 * Supplies the Adapter Runtime's log and error texts as a java.util.ListResourceBundle whose keys
 * join a facility code with a message number. Each public int constant holds one message number.
 * The static contents table pairs that number with one of five private facility strings to form
 * the key, and one of eight private text prefixes with a message body to form the value. For
 * example, FAC_ART with ART3 gives key "114.3", whose text starts "Adapter Runtime: ". getContents
 * hands that one table to ResourceBundle, which answers every key lookup from it, and the stored
 * texts keep their {0}-style placeholders unexpanded.
 */
package com.wm.pkg.art.i18n.resources;

import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle means getContents is the only member this class has to supply;
 * lookup, key enumeration and fallback to a parent bundle all come from ResourceBundle. The class
 * is public and declares no constructor, so it keeps the implicit public no-argument constructor
 * that ResourceBundle.getBundle needs to create a class-based bundle. Its name carries no locale
 * suffix, so getBundle would treat it as the base bundle, reached after any bundle whose name adds
 * a locale suffix.
 */
public class AdapterRuntimeResourceBundle extends ListResourceBundle {

    /*
     * ART Constants
     */

    /* Facilities */

    private static final String FAC_NOTIFICATION     = "116.";
    /**
     * Facility codes form the front half of every key, and each ends in a dot so the number that
     * follows stays separate; ART1 keys as "114.1", never as "1141". This facility keys every
     * ART-numbered entry, including the metadata, transaction, cluster and external-entity texts,
     * whatever prefix their text uses. FAC_NOTIFICATION, just above, keys the ANOT entries under
     * "116.", so ANOT3001 becomes "116.3001".
     */
    private static final String FAC_ART           = "114.";
    /**
     * Listener entries key under "115.", so ALIS3201 becomes "115.3201". ANOT and ALIS numbers
     * both fall in the 3000s, and the ANOT3500 block even sits between the two ALIS blocks, but
     * the facility codes differ, so the two families never share a key.
     */
    private static final String FAC_LISTENER   	  	  = "115.";    
    /**
     * Adapter service entries key under "117.", so ASVC4000 becomes "117.4000". The
     * external-entity service numbers ASVC4800 to ASVC4804 also key under this facility, even
     * though their text uses a different prefix.
     */
    private static final String FAC_ART_ADAPTERSVC   = "117.";    
    /**
     * Connection entries key under "118.". This covers the error series from CONN5000, which
     * becomes "118.5000", and the diagnostic series from CONN5500, which becomes "118.5500". These
     * facility strings and the int constants are all constant variables, so each
     * facility-plus-number key in the table is folded by the compiler into a single String
     * literal.
     */
    private static final String FAC_ART_CONNECTION     = "118.";

    /* Component Ids */
    private static final String  MSGPREFIX_ART                    = "Adapter Runtime: ";
    /**
     * Text prefixes go onto the message body, never onto the key, and each entry chooses its own
     * prefix apart from its facility. MSGPREFIX_ART, just above, starts most facility-114 texts.
     * This one starts the facility-118 texts, so CONN5013 with "a:b" put in place of {0} reads
     * "Adapter Runtime (Connection): Unable to find connection a:b.".
     */
    private static final String MSGPREFIX_CONNECTION     = "Adapter Runtime (Connection): ";
    /**
     * Used for the ASVC4000 to ASVC4052 texts keyed under "117.". The trailing colon and space let
     * the body follow directly, with no separator in the table.
     */
    private static final String MSGPREFIX_ADAPTERSVC     = "Adapter Runtime (Adapter Service): ";
    /**
     * Starts the ART201 to ART245 texts. Those entries still key under facility "114.", so ART201
     * becomes "114.201" with this prefix, not a metadata facility of its own.
     */
    private static final String MSGPREFIX_METADATA      = "Adapter Runtime (Metadata): ";
    /**
     * Starts the ART300 to ART353 transaction texts and the ART1300 to ART1303 timeout texts. All
     * of them key under "114.", in the same way as the entries that carry MSGPREFIX_ART.
     */
    private static final String MSGPREFIX_TRANSACTION   = "Adapter Runtime (Transaction): ";
    /**
     * Starts every ANOT text, which in turn keys under the "116." facility, so the key and the
     * prefix always agree for notification entries.
     */
    private static final String MSGPREFIX_NOTIFICATION = "Adapter Runtime (Notification): ";
    /**
     * Starts every ALIS text, which keys under "115.", from the ALIS3201 error series through the
     * ALIS3700 trace series.
     */
    private static final String MSGPREFIX_LISTENER     = "Adapter Runtime (Listener): ";
    /**
     * Used only by ASVC4800 to ASVC4804, which key under the "117." adapter service facility. The
     * external-entity texts ART800 to ART815 use MSGPREFIX_ART instead and key under "114.".
     */
    private static final String MSGPREFIX_ODATAADAPTERSVC    = "Adapter Runtime (OData Adapter Service): ";
    
    /* ART  1 - 199 */
    
    public static final int ART1 = 1;
    /**
     * The init group ART1 to ART8 keys as "114.1" to "114.8". ART1, ART2, ART5 and ART6 take no
     * arguments, ART3 and ART7 take an adapter type name in {0}, and ART8 takes a connection type
     * in {0} and an adapter type in {1}. Every public int here is a compile-time constant, so
     * classes that use it copy the number when they are compiled and keep the old number until
     * they are recompiled.
     */
    public static final int ART2 = 2;
    public static final int ART3 = 3;
    /**
     * ART4, key "114.4", reports a failure to list the available packages and has no placeholder,
     * so any arguments passed with it have nowhere to appear.
     */
    public static final int ART4 = 4;
    public static final int ART5 = 5;
    public static final int ART6 = 6;
    public static final int ART7 = 7;
    public static final int ART8 = 8;
    /**
     * The registration group starts here. ART9 and ART10, keys "114.9" and "114.10", take an
     * adapter type in {0}. ART11 and ART14 take the name of a missing input. ART12 and ART15 take
     * an unexpected object in {0} and the input it came from in {1}. ART13 and ART16 take the
     * adapter type being loaded or unloaded.
     */
    public static final int ART9 = 9;
    public static final int ART10 = 10;
    public static final int ART11 = 11;
    public static final int ART12 = 12;
    public static final int ART13 = 13;
    public static final int ART14 = 14;
    public static final int ART15 = 15;
    public static final int ART16 = 16;
    /**
     * ART17 and ART18 take an adapter type in {0}. ART19, key "114.19", takes three arguments in
     * order: the XidFactory in {0}, the XAResource in {1} and the adapter type in {2}.
     */
    public static final int ART17 = 17;
    public static final int ART18 = 18;
    public static final int ART19 = 19;
    /**
     * ART20 and ART21 take an adapter type. ART22 takes a location in {0} and the parameter name
     * in {1}. ART23 takes the adapter type in {0} and the registration file name in {1}. ART24
     * takes two values shown side by side, and ART25, key "114.25", takes only the type.
     */
    public static final int ART20 = 20;
    public static final int ART21 = 21;
    public static final int ART22 = 22;
    public static final int ART23 = 23;
    public static final int ART24 = 24;
    public static final int ART25 = 25;
    /**
     * Numbering jumps from 25 to 30, and no constant or entry exists for 26 to 29. A lookup of
     * "114.27" therefore finds nothing here and ends in MissingResourceException unless a parent
     * bundle has it. Each namespace text from ART30 to ART38 takes one node, resource, folder,
     * record, service or flow name in {0}.
     */
    public static final int ART30 = 30;
    public static final int ART31 = 31;
    public static final int ART32 = 32;
    public static final int ART33 = 33;
    public static final int ART34 = 34;
    public static final int ART35 = 35;
    public static final int ART36 = 36;
    public static final int ART37 = 37;
    public static final int ART38 = 38;
    /**
     * The IO group: ART40, key "114.40", takes no argument. ART41 takes whatever
     * createMappedRecord returned in {0}, and ART42 takes the output record that could not be
     * converted.
     */
    public static final int ART40 = 40;
    public static final int ART41 = 41;
    public static final int ART42 = 42;
    /**
     * The string conversion group starts here. ART50 and ART53 take no argument, and their texts
     * describe a missing data type. ART51, ART52, ART54 and ART55 take the data type in {0}, so
     * ART52 with "Date" yields "...to data type Date.".
     */
    public static final int ART50 = 50;
    public static final int ART51 = 51;
    public static final int ART52 = 52;
    public static final int ART53 = 53;
    public static final int ART54 = 54;
    public static final int ART55 = 55;
    /**
     * ART56 to ART62 cover primitive arrays in the order int, long, float, double, boolean, short,
     * char. ART63 to ART69 cover the wrapper arrays in the same order, so a wrapper number is
     * always its primitive number plus 7; for example ART56 (int) pairs with ART63 (Integer) and
     * ART62 (char) with ART69 (Character). None of these fourteen takes an argument.
     */
    public static final int ART56 = 56;
    public static final int ART57 = 57;
    public static final int ART58 = 58;
    public static final int ART59 = 59;
    public static final int ART60 = 60;
    public static final int ART61 = 61;
    public static final int ART62 = 62;
    public static final int ART63 = 63;
    public static final int ART64 = 64;
    public static final int ART65 = 65;
    public static final int ART66 = 66;
    public static final int ART67 = 67;
    public static final int ART68 = 68;
    public static final int ART69 = 69;
    /**
     * ART70, key "114.70", covers conversion the other way, from a basic-type array to strings,
     * and takes no argument. ART71, just below, takes the unknown data type in {0}.
     */
    public static final int ART70 = 70;
    public static final int ART71 = 71;
    /**
     * The JavaBean group runs from ART72 to ART82. ART74 takes a property in {0} and a class in
     * {1}. ART76 takes a target in {0} and a value in {1}. ART77 takes a property, a class and a
     * value in that order. ART78, ART79 and ART80 carry the same text with a bean in {0}, so only
     * their keys "114.78" to "114.80" tell them apart in a log.
     */
    public static final int ART72 = 72;
    public static final int ART73 = 73;
    public static final int ART74 = 74;
    public static final int ART75 = 75;
    public static final int ART76 = 76;
    public static final int ART77 = 77;
    public static final int ART78 = 78;
    public static final int ART79 = 79;
    public static final int ART80 = 80;
    public static final int ART81 = 81;
    /**
     * ART82 takes the property in {0} and the owning class in {1}, the same order as ART74.
     */
    public static final int ART82 = 82;
    /**
     * ART83, key "114.83", reports an exception while loading update information for an adapter
     * type, which it takes in {0}.
     */
    public static final int ART83 = 83;
    /**
     * ART84, key "114.84", takes the rejected value in {0} and the field name in {1}, so value "x"
     * and field "port" read "x is not a valid value for field port.".
     */
    public static final int ART84 = 84;

    /**
     * The metadata series keys under facility 114 from "114.201" to "114.245", but every one of
     * its texts starts with the metadata prefix. ART201, ART203, ART214 and ART217 take the name
     * of the item that could not be introspected in {0}. ART202, ART204, ART205 and ART215 take
     * none.
     */
    public static final int ART201 = 201;
    public static final int ART202 = 202;
    public static final int ART203 = 203;
    public static final int ART204 = 204;
    public static final int ART205 = 205;
    /**
     * ART206 and ART211 take the location where an alias or a listener node name was missing.
     * ART207, ART208 and ART209 take a connection alias in {0}. ART210 takes nothing. ART212 and
     * ART213 take a listener node name in {0}.
     */
    public static final int ART206 = 206;
    public static final int ART207 = 207;
    public static final int ART208 = 208;
    public static final int ART209 = 209;
    public static final int ART210 = 210;
    public static final int ART211 = 211;
    public static final int ART212 = 212;
    public static final int ART213 = 213;
    /**
     * ART216 and ART218 take no argument. ART219, key "114.219", takes the resource domain whose
     * validation returned nothing usable.
     */
    public static final int ART214 = 214;
    public static final int ART215 = 215;
    public static final int ART216 = 216;
    public static final int ART217 = 217;
    public static final int ART218 = 218;
    public static final int ART219 = 219;
    /**
     * ART220 takes no argument. ART221 through ART228 each take the location in {0} where a
     * required name or statement was missing or could not be used. ART229 takes the statement text
     * itself.
     */
    public static final int ART220 = 220;
    public static final int ART221 = 221;
    public static final int ART222 = 222;
    public static final int ART223 = 223;
    public static final int ART224 = 224;
    public static final int ART225 = 225;
    public static final int ART226 = 226;
    public static final int ART227 = 227;
    public static final int ART228 = 228;
    public static final int ART229 = 229;
    /**
     * ART230 and ART231 take no argument. ART232, ART233 and ART234 take an adapter type, a
     * connection type and a resource respectively. ART235 takes a location in {0} and a parameter
     * in {1}. ART236 takes none, since either of its two names satisfies it.
     */
    public static final int ART230 = 230;
    public static final int ART231 = 231;
    public static final int ART232 = 232;
    public static final int ART233 = 233;
    public static final int ART234 = 234;
    public static final int ART235 = 235;
    public static final int ART236 = 236;
    /**
     * ART237, ART240 and ART241 take one parameter name. ART238 takes a parameter in {0} and the
     * data type it should match in {1}. ART239 takes none. ART242 takes the required parameter,
     * ART243 a service name, ART244 a resource domain in {0} and its provider in {1}, and ART245
     * the template, ending at key "114.245".
     */
    public static final int ART237 = 237;
    public static final int ART238 = 238;
    public static final int ART239 = 239;
    public static final int ART240 = 240;
    public static final int ART241 = 241;
    public static final int ART242 = 242;
    public static final int ART243 = 243;
    public static final int ART244 = 244;
    public static final int ART245 = 245;

    /**
     * The transaction series uses the transaction text prefix under facility 114. ART300 takes the
     * transaction name. ART301 and ART303 take none. ART302, key "114.302", takes the transaction
     * being committed in {0} and the one actually in progress in {1}.
     */
    public static final int ART300 = 300;
    public static final int ART301 = 301;
    public static final int ART302 = 302;
    public static final int ART303 = 303;
    /**
     * The rollback numbers ART304, ART305 and ART306 are the commit numbers plus 3, with the same
     * argument shapes: none for ART304 and ART306, and requested and in-progress transaction names
     * in {0} and {1} for ART305.
     */
    public static final int ART304 = 304;
    public static final int ART305 = 305;
    public static final int ART306 = 306;
    /**
     * ART307, key "114.307", is the retryable commit error and takes no argument, so its text
     * alone tells it apart from ART303.
     */
    public static final int ART307 = 307;

    /**
     * The timeout-management group: ART350 and ART352 take a number of seconds in {0}, ART351
     * takes none, and ART353, key "114.353", takes the invalid timeout value.
     */
    public static final int ART350 = 350;
    public static final int ART351 = 351;
    public static final int ART352 = 352;
    public static final int ART353 = 353;

    public static final int ART505 = 505;

    /**
     * The cluster group from ART700 uses the plain runtime prefix under facility 114, so ART700
     * keys as "114.700" and takes one argument, which the table's own note names.
     */
    public static final int ART700 = 700;
	/**
	 * ART701, key "114.701", takes no argument, and its text ends in a space that the
	 * prefix-plus-body concatenation keeps in the stored value.
	 */
	public static final int ART701 = 701;
    /**
     * ART702 takes the item that failed to stop in {0}. ART703 takes none. ART704 takes a node
     * name in {0} and trace detail in {1}.
     */
    public static final int ART702 = 702;        
    public static final int ART703 = 703;        
    public static final int ART704 = 704;   

    /**
     * ART705, key "114.705", is the start counterpart of ART702 and takes the item that failed to
     * start in {0}.
     */
    public static final int ART705 = 705;  
    public static final int ART706 = 706;     
    /**
     * ART707 takes three arguments: the rejected mode, whether it applies to the server or a
     * listener, and the list of valid settings.
     */
    public static final int ART707 = 707;     
    /**
     * ART708 (process time) and ART709 (setup time) each take four arguments: the user value in
     * {0}, the setting name in {1}, and the lower and upper bounds in {2} and {3}. For example 0,
     * "notify", 1 and 60 yield "0 is an invalid setting for max process time of notify. Value must
     * be an number between 1 and 60.".
     */
    public static final int ART708 = 708;     
    public static final int ART709 = 709;   
    /**
     * ART710, key "114.710", takes no argument. It asks for the cluster properties files to be
     * made the same on every member.
     */
    public static final int ART710 = 710;   
    /**
     * ART711 and ART712 both take the notification node name in {0}. ART712 adds that the
     * requested operation failed.
     */
    public static final int ART711 = 711;
    public static final int ART712 = 712;
    
    /**
     * The cache group: ART720 takes no argument, and ART721 and ART722 take the cache name in {0},
     * so ART721 with "states" reads "cache:states is not a valid registered cache...".
     */
    public static final int ART720 = 720;
    public static final int ART721 = 721;
    public static final int ART722 = 722;
    /**
     * ART723 through ART727 all take the cache name in {0} and the key in {1}. ART725, ART726 and
     * ART727 name the key before the cache in their text but keep that same argument order, so
     * callers pass cache then key for the whole group.
     */
    public static final int ART723 = 723;
    public static final int ART724 = 724;
    public static final int ART725 = 725;
    public static final int ART726 = 726;
    public static final int ART727 = 727;
    
    /**
     * The external-entity group from ART800 uses the plain runtime prefix under facility 114.
     * ART800 takes a connection and a reason. ART801 takes an entity, a connection and a reason.
     * ART802 takes an entity and a reason. ART803 takes an adapter type and an entity type. ART804
     * and ART806 take a reason, and ART805 an operation. In the table these rows sit after
     * ART1850, which does not matter because lookup goes by key.
     */
    public static final int ART800 = 800;
    public static final int ART801 = 801;
    public static final int ART802 = 802;        
    public static final int ART803 = 803;        
    public static final int ART804 = 804;
    public static final int ART805 = 805;
    public static final int ART806 = 806;
    /**
     * ART807 and ART809 take an entity type in {0} and a connection alias in {1}. ART808 takes an
     * adapter and an entity type. ART810 takes an adapter, an entity and a version. ART811 takes
     * none. ART812 and ART814 take one name, and ART813 takes an operation and the place it is
     * created in.
     */
    public static final int ART807 = 807;
    public static final int ART808 = 808;
    public static final int ART809 = 809;   
    public static final int ART810 = 810;    
    public static final int ART811 = 811;  
    public static final int ART812 = 812;  
    public static final int ART813 = 813; 
    public static final int ART814 = 814;  
    public static final int ART815 = 815; 
    public static final int ART816 = 816; 
    
    /**
     * The design group: ART1001, key "114.1001", takes no argument, and ART1002 and ART1003 take
     * the adapter type being registered or unregistered.
     */
    public static final int ART1001 = 1001;
    public static final int ART1002 = 1002;
    public static final int ART1003 = 1003;
    /**
     * ART1004, ART1005 and ART1006 share the same argument-free text, so only the keys "114.1004"
     * to "114.1006" tell them apart. ART1007 takes the error text in {0}.
     */
    public static final int ART1004 = 1004;
    public static final int ART1005 = 1005;
    public static final int ART1006 = 1006;
    public static final int ART1007 = 1007;
    /**
     * ART1008 and ART1009 take a jar file in {0} and an entry name in {1}. ART1010 takes a file
     * name. ART1011 takes none. ART1012 and ART1013 take an adapter name.
     */
    public static final int ART1008 = 1008;
    public static final int ART1009 = 1009;
    public static final int ART1010 = 1010;
    public static final int ART1011 = 1011;
    public static final int ART1012 = 1012;
    public static final int ART1013 = 1013;
    /**
     * ART1014 takes an adapter in {0} and the required update in {1}. ART1015 and ART1016 take a
     * jar file in {0} and the file inside it in {1}. ART1017 takes the jar, and ART1018 takes a
     * tag name.
     */
    public static final int ART1014 = 1014;
    public static final int ART1015 = 1015;
    public static final int ART1016 = 1016;
    public static final int ART1017 = 1017;
    public static final int ART1018 = 1018;
    /**
     * ART1019, key "114.1019", takes the rejected page size value in {0}. The text quotes it, so
     * an empty value shows as two adjacent quote marks.
     */
    public static final int ART1019 = 1019;
    
    /**
     * ART1020, key "114.1020", takes the connection name whose stored password could not be
     * handled.
     */
    public static final int ART1020 = 1020;
    
    /**
     * The facility registration group: ART1100, ART1101 and ART1102 take a facility code in {0}, a
     * second facility value in {1} and the bundle in {2}. ART1103, ART1105, ART1106 and ART1107
     * take the first two only. ART1104 takes just the facility.
     */
    public static final int ART1100 = 1100;
    public static final int ART1101 = 1101;
    public static final int ART1102 = 1102;        
    public static final int ART1103 = 1103;        
    public static final int ART1104 = 1104;        
    public static final int ART1105 = 1105;        
    public static final int ART1106 = 1106;        
    public static final int ART1107 = 1107;        
    /**
     * ART1108 and ART1109 take the adapter type, and ART1110 takes a XidFactory in {0} and an
     * XAResource in {1}, the same order as ART19.
     */
    public static final int ART1108 = 1108;
    public static final int ART1109 = 1109;
    public static final int ART1110 = 1110;        
    /**
     * ART1111 takes a method name in {0} and its target in {1}. ART1112 names the class first in
     * its text but expects the adapter in {0} and the class in {1}. ART1113 takes a class. ART1114
     * takes the missing input in {0} and the service in {1}.
     */
    public static final int ART1111 = 1111;        
    public static final int ART1112 = 1112;
    public static final int ART1113 = 1113;
    public static final int ART1114 = 1114;
    
    /**
     * These debug texts use the transaction prefix. ART1300, ART1301 and ART1302 take a number of
     * seconds, so ART1302 with 30 reads "Setting transaction timeout to 30 seconds.", and ART1303
     * takes none.
     */
    public static final int ART1300 = 1300;        
    public static final int ART1301 = 1301;        
    public static final int ART1302 = 1302;        
    public static final int ART1303 = 1303;        
    
    /**
     * ART1400, key "114.1400", takes the name of the item that was shut down, and it has no
     * closing period after "errors".
     */
    public static final int ART1400 = 1400;
    /**
     * The coordination texts: ART1401, ART1402, ART1404 and ART1406 take the coordinated item.
     * ART1403 takes free trace text. ART1405 takes the item in {0} and the server that timed out
     * in {1}.
     */
    public static final int ART1401 = 1401;
    public static final int ART1402 = 1402;
    public static final int ART1403 = 1403;
    public static final int ART1404 = 1404;
    public static final int ART1405 = 1405;
    public static final int ART1406 = 1406;
    public static final int ART1407 = 1407;
    /**
     * ART1408 takes a template in {0} and an adapter in {1}. ART1410 through ART1413 take a file
     * name in {0} and an adapter in {1}, and they differ only in the cause given and in whether
     * settings will be saved.
     */
    public static final int ART1408 = 1408;
    public static final int ART1409 = 1409;
    
    public static final int ART1410 = 1410;
    public static final int ART1411 = 1411;
    public static final int ART1412 = 1412;
    public static final int ART1413 = 1413;
    /**
     * ART1414 takes a location and ART1415 an adapter. ART1416 takes the adapter in {0} and the
     * error in {1}.
     */
    public static final int ART1414 = 1414;
    public static final int ART1415 = 1415;
    public static final int ART1416 = 1416;
    /**
     * ART1417 takes a node and a server. ART1418 and ART1419 take a node, the current setting and
     * the measured seconds, so node "n", setting 10 and 14 give "...Current setting: 10, actual
     * time: 14 seconds". ART1420 and ART1421 take only the node.
     */
    public static final int ART1417 = 1417;
    public static final int ART1418 = 1418;
    public static final int ART1419 = 1419;
    
    /**
     * ART1422 (the next number after this one) uses {0} and {1} twice each, so two arguments fill
     * all four places. For example "KeyStore" and "ks1" appear in both halves of the text.
     */
    public static final int ART1420 = 1420;
    public static final int ART1421 = 1421;
    public static final int ART1422 = 1422;
    public static final int ART1423 = 1423;
    /**
     * ART1424, ART1427, ART1428, ART1429, ART1431 and ART1432 take one value each. ART1425,
     * ART1426 and ART1430 take an alias name in {0} and a reason in {1}. The series ends at key
     * "114.1432".
     */
    public static final int ART1424 = 1424;
    public static final int ART1425 = 1425;
    public static final int ART1426 = 1426;
    public static final int ART1427 = 1427;
    public static final int ART1428 = 1428;
    public static final int ART1429 = 1429;
    
    public static final int ART1430 = 1430;
    public static final int ART1431 = 1431;
    public static final int ART1432 = 1432;
    
    /**
     * ART1500 and ART1501 wrap an activity name with "Started." or "Completed.". ART1502 is the
     * prefix followed only by {0}, so its whole body is the argument passed in.
     */
    public static final int ART1500 = 1500;
    public static final int ART1501 = 1501;
    public static final int ART1502 = 1502;
    
    /**
     * ART1850, key "114.1850", takes a status in {0}, a node in {1} and a node type in {2}.
     */
    public static final int ART1850 = 1850;
    
    /* Notification Related Messages 3000-3499*/ 
    public static final int ANOT3001 = 3001;
    /**
     * The notification series keys under "116.". ANOT3001 (just above) and ANOT3002 each take the
     * execution or connection target in {0} and the error in {1}, so ANOT3002 keys as "116.3002".
     */
    public static final int ANOT3002 = 3002;
    public static final int ANOT3003 = 3003;
    /**
     * ANOT3003 and ANOT3004 take no argument. ANOT3005 and ANOT3006 take the notification being
     * created and name the field that was not set.
     */
    public static final int ANOT3004 = 3004;
    public static final int ANOT3005 = 3005;
    public static final int ANOT3006 = 3006;
    /**
     * ANOT3007 takes the illegal event type. ANOT3008 takes an error. ANOT3009 and ANOT3010 take a
     * notification and an error. ANOT3011 takes one name. ANOT3012 and ANOT3013 take a target and
     * an error, and they differ only in the step that failed.
     */
    public static final int ANOT3007 = 3007;
    public static final int ANOT3008 = 3008;
    public static final int ANOT3009 = 3009;
    public static final int ANOT3010 = 3010;
    public static final int ANOT3011 = 3011;
    public static final int ANOT3012 = 3012;
    public static final int ANOT3013 = 3013;
    /**
     * The create and read group: ANOT3014, ANOT3015 and ANOT3018 take a notification name.
     * ANOT3016, ANOT3017 and ANOT3019 add a second value, which is an error or a package name.
     */
    public static final int ANOT3014 = 3014;
    public static final int ANOT3015 = 3015;
    public static final int ANOT3016 = 3016;
    public static final int ANOT3017 = 3017;
    public static final int ANOT3018 = 3018;
    public static final int ANOT3019 = 3019;
    /**
     * ANOT3020 takes a node and ANOT3021 a notification. ANOT3022 and ANOT3024 both require the
     * notification to be disabled first, for update and for delete. ANOT3023 and ANOT3025 are the
     * general update and delete failures.
     */
    public static final int ANOT3020 = 3020;
    public static final int ANOT3021 = 3021;
    public static final int ANOT3022 = 3022;
    public static final int ANOT3023 = 3023;
    public static final int ANOT3024 = 3024;
    public static final int ANOT3025 = 3025;
    /**
     * The copy group: ANOT3026 through ANOT3030 take the source notification in {0}, and ANOT3027
     * to ANOT3030 each name one missing input. ANOT3031, ANOT3032 and ANOT3033 also take the
     * clashing or invalid name in {1}.
     */
    public static final int ANOT3026 = 3026;
    public static final int ANOT3027 = 3027;
    public static final int ANOT3028 = 3028;
    public static final int ANOT3029 = 3029;
    public static final int ANOT3030 = 3030;
    public static final int ANOT3031 = 3031;
    public static final int ANOT3032 = 3032;
    public static final int ANOT3033 = 3033;
    /**
     * ANOT3034 requires the notification to be disabled before a rename. ANOT3035 takes a
     * notification and an error. ANOT3036 and ANOT3037 take a name. ANOT3038 takes a callback in
     * {0} and a notification in {1}. ANOT3039 takes a service.
     */
    public static final int ANOT3034 = 3034;
    public static final int ANOT3035 = 3035;
    public static final int ANOT3036 = 3036;
    public static final int ANOT3037 = 3037;
    public static final int ANOT3038 = 3038;
    public static final int ANOT3039 = 3039;
    /**
     * ANOT3040, ANOT3041 and ANOT3042 take the notification in {0} and the missing parameter,
     * package or service in {1}. ANOT3043 takes the node. ANOT3044 takes the node and an error.
     * ANOT3045 takes the node that is not a listener notification.
     */
    public static final int ANOT3040 = 3040;
    public static final int ANOT3041 = 3041;
    public static final int ANOT3042 = 3042;
    public static final int ANOT3043 = 3043;
    public static final int ANOT3044 = 3044;
    public static final int ANOT3045 = 3045;
    /**
     * ANOT3046 and ANOT3047 take a name and an error or record. ANOT3048 takes the notification
     * and the listener that was not found. ANOT3049 and ANOT3050 take the notification and a
     * template that is not synchronous or not asynchronous.
     */
    public static final int ANOT3046 = 3046;
    public static final int ANOT3047 = 3047;
    public static final int ANOT3048 = 3048;
    public static final int ANOT3049 = 3049;
    public static final int ANOT3050 = 3050;
    /**
     * ANOT3051 and ANOT3053 take only the node name, since their cause is an invalid name.
     * ANOT3052 and ANOT3054 add the error in {1}.
     */
    public static final int ANOT3051 = 3051;
    public static final int ANOT3052 = 3052;
    public static final int ANOT3053 = 3053;
    public static final int ANOT3054 = 3054;
    /**
     * ANOT3055, ANOT3056 and ANOT3057 take a notification and a parameter or package. ANOT3058
     * takes the notification and the invalid new name. ANOT3059 takes the notification and the
     * listener that is missing. ANOT3060 takes a property.
     */
    public static final int ANOT3055 = 3055;
    public static final int ANOT3056 = 3056;
    public static final int ANOT3057 = 3057;
    public static final int ANOT3058 = 3058;
    public static final int ANOT3059 = 3059;
    public static final int ANOT3060 = 3060;
    /**
     * The move group: ANOT3061 takes the invalid name. ANOT3062, ANOT3066, ANOT3067 and ANOT3068
     * take the notification. ANOT3063, ANOT3064, ANOT3065 and ANOT3069 add a second value, ending
     * at key "116.3069".
     */
    public static final int ANOT3061 = 3061;
    public static final int ANOT3062 = 3062;
    public static final int ANOT3063 = 3063;
    public static final int ANOT3064 = 3064;
    public static final int ANOT3065 = 3065;
    public static final int ANOT3066 = 3066;
    public static final int ANOT3067 = 3067;
    public static final int ANOT3068 = 3068;
    public static final int ANOT3069 = 3069;

    /**
     * The polling group: ANOT3100 through ANOT3103, keys "116.3100" to "116.3103", take no
     * argument, so their texts never name the adapter type or the notification.
     */
    public static final int ANOT3100 = 3100;
    public static final int ANOT3101 = 3101;
    public static final int ANOT3102 = 3102;
    public static final int ANOT3103 = 3103;
    /**
     * ANOT3104 and ANOT3105 take the missing parameter. ANOT3106 takes the notification that was
     * not found. ANOT3107 takes the notification and the error.
     */
    public static final int ANOT3104 = 3104;
    public static final int ANOT3105 = 3105;
    public static final int ANOT3106 = 3106;
    public static final int ANOT3107 = 3107;
    /**
     * ANOT3108, key "116.3108", takes the message ID in {0} and the length limit in {1}.
     */
    public static final int ANOT3108 = 3108;
    public static final int ANOT3109 = 3109;
    public static final int ANOT3110 = 3110;
    public static final int ANOT3111 = 3111;
    public static final int ANOT3112 = 3112;
    public static final int ANOT3113 = 3113;
    public static final int ANOT3114 = 3114;
    /**
     * ANOT3115 and ANOT3116 take a count of notifications, so 3 gives "3 notifications were not
     * enabled". ANOT3117 to ANOT3119 take the notification. ANOT3120 and ANOT3121 take a node
     * whose type or state does not fit the operation.
     */
    public static final int ANOT3115 = 3115;
    public static final int ANOT3116 = 3116;
    public static final int ANOT3117 = 3117;
    public static final int ANOT3118 = 3118;
    public static final int ANOT3119 = 3119;
    public static final int ANOT3120 = 3120;
    public static final int ANOT3121 = 3121;
    /**
     * ANOT3131, key "116.3131", takes the property that could not be read. It is declared here
     * among the 3100s, and its row sits in the same place in the table.
     */
    public static final int ANOT3131 = 3131;

    /**
     * ANOT3125 takes a notification, a retry count and an error. ANOT3126 takes the notification
     * and the retry count. ANOT3127 and ANOT3128 take the notification and an error, and they
     * differ in why recovery is not attempted.
     */
    public static final int ANOT3125 = 3125;
    public static final int ANOT3126 = 3126;
    public static final int ANOT3127 = 3127;
    public static final int ANOT3128 = 3128;
    /**
     * ANOT3129 takes an event type and an error. ANOT3130, key "116.3130", takes only the event
     * type being published.
     */
    public static final int ANOT3129 = 3129;
    public static final int ANOT3130 = 3130;

    /**
     * ANOT3132 and ANOT3133 take a missing parameter and a notification. ANOT3134 uses {0} as a
     * verb in "Unable to {0} Publish Event", so the caller passes the action word in {0} and the
     * notification in {1}.
     */
    public static final int ANOT3132 = 3132;
    public static final int ANOT3133 = 3133;
    public static final int ANOT3134 = 3134;
    /**
     * ANOT3135 takes the user who asked for the disable in {0}. ANOT3136, just below, is its
     * argument-free counterpart for when no user made the request.
     */
    public static final int ANOT3135 = 3135;
    public static final int ANOT3136 = 3136;
    /**
     * ANOT3137 takes the retries remaining. ANOT3138 and ANOT3139 take a notification, and
     * ANOT3138 is the text for giving up once retries run out.
     */
    public static final int ANOT3137 = 3137;
    public static final int ANOT3138 = 3138;
    public static final int ANOT3139 = 3139;
    /**
     * ANOT3140 takes an event type and an error. ANOT3141 takes a pause in milliseconds. ANOT3142
     * takes a notification. ANOT3143 takes a service in {0} and a polling notification in {1}.
     */
    public static final int ANOT3140 = 3140;
    public static final int ANOT3141 = 3141;
    public static final int ANOT3142 = 3142;
    public static final int ANOT3143 = 3143;

    /* Listener Related Messages 3200-3499*/

    public static final int ALIS3201 = 3201;
    /**
     * Much of the listener series repeats the notification series 200 numbers higher with
     * "listener" in the text. ALIS3201 pairs with ANOT3001, ALIS3202 with ANOT3002, and so on
     * through ALIS3221 and ANOT3021, with the same placeholders. So ALIS3202 ("115.3202") takes a
     * target and an error, as ANOT3002 ("116.3002") does.
     */
    public static final int ALIS3202 = 3202;
    public static final int ALIS3203 = 3203;
    public static final int ALIS3204 = 3204;
    /**
     * ALIS3207 through ALIS3213 match ANOT3007 through ANOT3013: an event type, an error, or a
     * target and an error. Only the prefix and the noun change.
     */
    public static final int ALIS3207 = 3207;
    public static final int ALIS3208 = 3208;
    public static final int ALIS3209 = 3209;
    public static final int ALIS3210 = 3210;
    public static final int ALIS3211 = 3211;
    public static final int ALIS3212 = 3212;
    public static final int ALIS3213 = 3213;
    public static final int ALIS3214 = 3214;
    public static final int ALIS3215 = 3215;
    /**
     * ALIS3217, ALIS3218 and ALIS3219 match ANOT3017 to ANOT3019: a listener in {0}, plus a
     * package name or an error in {1} where one appears.
     */
    public static final int ALIS3217 = 3217;
    public static final int ALIS3218 = 3218;
    public static final int ALIS3219 = 3219;
    public static final int ALIS3220 = 3220;
    public static final int ALIS3221 = 3221;
    /**
     * ALIS3223, ALIS3225 and ALIS3226 take a listener and an error. ALIS3227 takes none. ALIS3228,
     * ALIS3229 and ALIS3230 take the listener and name one missing input. ALIS3231 takes a source
     * and a destination. ALIS3232 takes the listener and the name that already exists.
     */
    public static final int ALIS3223 = 3223;
    public static final int ALIS3225 = 3225;
    public static final int ALIS3226 = 3226;
    public static final int ALIS3227 = 3227;
    public static final int ALIS3228 = 3228;
    public static final int ALIS3229 = 3229;
    public static final int ALIS3230 = 3230;
    public static final int ALIS3231 = 3231;
    public static final int ALIS3232 = 3232;
    /**
     * ALIS3235 takes a listener and an error. ALIS3236 and ALIS3237 take the listener. ALIS3238
     * takes a callback in {0} and a notification in {1}. ALIS3239 takes the service that lacks a
     * parameter.
     */
    public static final int ALIS3235 = 3235;
    public static final int ALIS3236 = 3236;
    public static final int ALIS3237 = 3237;
    public static final int ALIS3238 = 3238;
    public static final int ALIS3239 = 3239;
    /**
     * ALIS3240 takes none. ALIS3241 takes a listener and an error. ALIS3242 takes an adapter and a
     * listener type. ALIS3243, ALIS3244 and ALIS3245 take the missing parameter. ALIS3246 takes an
     * error.
     */
    public static final int ALIS3240 = 3240;
    public static final int ALIS3241 = 3241;
    public static final int ALIS3242 = 3242;
    public static final int ALIS3243 = 3243;
    public static final int ALIS3244 = 3244;
    public static final int ALIS3245 = 3245;
    public static final int ALIS3246 = 3246;
    /**
     * ALIS3247 takes the missing parameter. ALIS3248 through ALIS3251 take a listener name, and
     * ALIS3248 states that the node could not be found.
     */
    public static final int ALIS3247 = 3247;
    public static final int ALIS3248 = 3248;
    public static final int ALIS3249 = 3249;
    public static final int ALIS3250 = 3250;
    public static final int ALIS3251 = 3251;
    /**
     * ALIS3252 takes a listener and an error. ALIS3253 takes the listener. ALIS3254 takes none.
     * ALIS3255 takes the listener and the connection node. ALIS3256 and ALIS3257 take the listener
     * and an error. ALIS3258 takes the listener.
     */
    public static final int ALIS3252 = 3252;
    public static final int ALIS3253 = 3253;
    public static final int ALIS3254 = 3254;
    public static final int ALIS3255 = 3255;
    public static final int ALIS3256 = 3256;
    public static final int ALIS3257 = 3257;
    public static final int ALIS3258 = 3258;
    /**
     * ALIS3259 takes none. ALIS3260, ALIS3262 and ALIS3263 take a listener. ALIS3261 takes a
     * connection node. ALIS3264 takes a listener and an error.
     */
    public static final int ALIS3259 = 3259;
    public static final int ALIS3260 = 3260;
    public static final int ALIS3261 = 3261;
    public static final int ALIS3262 = 3262;
    public static final int ALIS3263 = 3263;
    public static final int ALIS3264 = 3264;
    /**
     * ALIS3265 and ALIS3266 take a count, for example 2 gives "2 listeners were not enabled".
     * ALIS3267 and ALIS3268 take the listener, or the item that is in the wrong state.
     */
    public static final int ALIS3265 = 3265;
    public static final int ALIS3266 = 3266;
    public static final int ALIS3267 = 3267;
    public static final int ALIS3268 = 3268;
    public static final int ALIS3269 = 3269;
    /**
     * ALIS3270, ALIS3271 and ALIS3272 all take a listener type in {0}. ALIS3269, just above, takes
     * the listener whose connection cannot be changed.
     */
    public static final int ALIS3270 = 3270;
    public static final int ALIS3271 = 3271;
    public static final int ALIS3272 = 3272;

    /**
     * The clustered-listener group: ALIS3300 takes the listener. ALIS3301 takes a cache event key
     * in {0} and its value in {1}. ALIS3302 through ALIS3310 each take only the listener name, and
     * they log the steps of marking it enabled, disabled or suspended and of acting on it locally.
     */
    public static final int ALIS3300 = 3300;
    public static final int ALIS3301 = 3301;
    public static final int ALIS3302 = 3302;
    public static final int ALIS3303 = 3303;
    public static final int ALIS3304 = 3304;
    public static final int ALIS3305 = 3305;
    public static final int ALIS3306 = 3306;
    public static final int ALIS3307 = 3307;
    public static final int ALIS3308 = 3308;
    public static final int ALIS3309 = 3309;
    public static final int ALIS3310 = 3310;
    /**
     * ALIS3311, ALIS3312 and ALIS3315 take the listener. ALIS3313 takes the listener node.
     * ALIS3314 and ALIS3316 take none. ALIS3317 takes the exception, ending that group at key
     * "115.3317".
     */
    public static final int ALIS3311 = 3311;
    public static final int ALIS3312 = 3312;
    public static final int ALIS3313 = 3313;
    public static final int ALIS3314 = 3314;
    public static final int ALIS3315 = 3315;
    public static final int ALIS3316 = 3316;
    public static final int ALIS3317 = 3317;

    /**
     * The notification trace texts: ANOT3500 and ANOT3501 take a method name, the notification and
     * its UUID in {0}, {1} and {2}. ANOT3502 and ANOT3504 take the notification and the UUID.
     * ANOT3503 expects the notification in {0}, the event in {1} and the UUID in {2}, even though
     * its text names the event first.
     */
    public static final int ANOT3500 = 3500;
    public static final int ANOT3501 = 3501;
    public static final int ANOT3502 = 3502;
    public static final int ANOT3503 = 3503;
    public static final int ANOT3504 = 3504;
    /**
     * ANOT3505 and ANOT3506 expect the notification in {0}, the message ID in {1} and the UUID in
     * {2}, while their text shows the UUID before the message ID.
     */
    public static final int ANOT3505 = 3505;
    public static final int ANOT3506 = 3506;
    /**
     * ANOT3507 and ANOT3508 take a connection, the notification and the UUID. ANOT3509 and
     * ANOT3510 take none. ANOT3511, key "116.3511", takes the notification and the UUID.
     */
    public static final int ANOT3507 = 3507;
    public static final int ANOT3508 = 3508;
    public static final int ANOT3509 = 3509;
    public static final int ANOT3510 = 3510;
    public static final int ANOT3511 = 3511;
    public static final int ANOT3512 = 3512;
    public static final int ANOT3513 = 3513;
    public static final int ANOT3514 = 3514;
    public static final int ANOT3515 = 3515;
    public static final int ANOT3516 = 3516;
    public static final int ANOT3517 = 3517;
    public static final int ANOT3518 = 3518;
    public static final int ANOT3519 = 3519;
    public static final int ANOT3520 = 3520;
    public static final int ANOT3521 = 3521;
    public static final int ANOT3522 = 3522;
    public static final int ANOT3523 = 3523;
    public static final int ANOT3524 = 3524;
    public static final int ANOT3525 = 3525;
    public static final int ANOT3526 = 3526;
    /**
     * ANOT3527 through ANOT3532 each take the notification whose start, stop, enable, disable,
     * suspend or resume request was ignored. ANOT3529's text ends in a space after {0}.
     */
    public static final int ANOT3527 = 3527;
    public static final int ANOT3528 = 3528;
    public static final int ANOT3529 = 3529;
    public static final int ANOT3530 = 3530;
    public static final int ANOT3531 = 3531;
    public static final int ANOT3532 = 3532;
    /**
     * ANOT3533, ANOT3534 and ANOT3535 take one value each: a polling notification, the configured
     * user, and a notification whose start moves to another thread.
     */
    public static final int ANOT3533 = 3533;
    public static final int ANOT3534 = 3534;
    public static final int ANOT3535 = 3535;

    /**
     * The listener trace texts repeat ANOT3500 onward 200 numbers higher without the UUID.
     * ALIS3700 takes a method in {0} and a listener in {1}, and ALIS3703 takes the listener in {0}
     * and the event in {1}, so ALIS3700 keys as "115.3700".
     */
    public static final int ALIS3700 = 3700;
    public static final int ALIS3701 = 3701;
    public static final int ALIS3702 = 3702;
    public static final int ALIS3703 = 3703;
    public static final int ALIS3704 = 3704;
    /**
     * Unlike the other listener trace texts, ALIS3705 takes three arguments: the listener in {0},
     * the message ID in {1} and the UUID in {2}, the same order as ANOT3505.
     */
    public static final int ALIS3705 = 3705;
    /**
     * ALIS3707 and ALIS3708 take a connection in {0} and a listener in {1}. ALIS3709, ALIS3710 and
     * ALIS3712 take none. ALIS3711 takes the listener.
     */
    public static final int ALIS3707 = 3707;
    public static final int ALIS3708 = 3708;
    public static final int ALIS3709 = 3709;
    public static final int ALIS3710 = 3710;
    public static final int ALIS3711 = 3711;
    public static final int ALIS3712 = 3712;
    /**
     * ALIS3713, ALIS3714 and ALIS3715 take a listener name. ALIS3716 and ALIS3717 take a listener
     * and an error. ALIS3718 takes the listener whose stored data could not be read.
     */
    public static final int ALIS3713 = 3713;
    public static final int ALIS3714 = 3714;
    public static final int ALIS3715 = 3715;
    public static final int ALIS3716 = 3716;
    public static final int ALIS3717 = 3717;
    public static final int ALIS3718 = 3718;
    /**
     * ALIS3719 takes a listener in {0} and its thread capacity in {1}. ALIS3720 and ALIS3721 take
     * the listener. ALIS3722 and ALIS3723 take a worker thread in {0} and the listener in {1}.
     * ALIS3724 takes only the thread.
     */
    public static final int ALIS3719 = 3719;
    public static final int ALIS3720 = 3720;
    public static final int ALIS3721 = 3721;
    public static final int ALIS3722 = 3722;
    public static final int ALIS3723 = 3723;
    public static final int ALIS3724 = 3724;
    /**
     * ALIS3725 takes an error. ALIS3726 takes a listener in {0} and a notification in {1}.
     * ALIS3727, key "115.3727", takes the listener whose start moves to another thread.
     */
    public static final int ALIS3725 = 3725;
    public static final int ALIS3726 = 3726;
    public static final int ALIS3727 = 3727;

    /* Adapter Service Related Messages 4000-4099*/

    public static final int ASVC4000 = 4000;
    /**
     * The adapter service series keys under "117.". ASVC4000 (just above), ASVC4001 and ASVC4002
     * all take the service in {0} and the connection in {1}, so ASVC4001 with "svc" and "conn"
     * keys as "117.4001" and names both.
     */
    public static final int ASVC4001 = 4001;
    public static final int ASVC4002 = 4002;
    /**
     * ASVC4003 and ASVC4004 take the old name in {0} and the new name in {1}, for a rename and a
     * name change respectively.
     */
    public static final int ASVC4003 = 4003;
    public static final int ASVC4004 = 4004;
    /**
     * ASVC4005 and ASVC4007 through ASVC4010 take no argument. ASVC4006 takes the invalid adapter
     * type.
     */
    public static final int ASVC4005 = 4005;
    public static final int ASVC4006 = 4006;
    public static final int ASVC4007 = 4007;
    public static final int ASVC4008 = 4008;
    public static final int ASVC4009 = 4009;
    public static final int ASVC4010 = 4010;
    /**
     * ASVC4011 and ASVC4012 take a resource name. ASVC4013 takes none. ASVC4014 takes the
     * transaction name already in use.
     */
    public static final int ASVC4011 = 4011;
    public static final int ASVC4012 = 4012;
    public static final int ASVC4013 = 4013;
    public static final int ASVC4014 = 4014;
    /**
     * ASVC4015 takes none. ASVC4016 takes the transaction left open. ASVC4017 takes both
     * transactions in progress in {0} and {1}. ASVC4018 and ASVC4019 take an error.
     */
    public static final int ASVC4015 = 4015;
    public static final int ASVC4016 = 4016;
    public static final int ASVC4017 = 4017;
    public static final int ASVC4018 = 4018;
    public static final int ASVC4019 = 4019;
    /**
     * ASVC4020, ASVC4022, ASVC4024 and ASVC4025 take a service in {0} and a connection or resource
     * in {1}. ASVC4021 takes the service. ASVC4023 takes a connection. ASVC4026 takes an error.
     */
    public static final int ASVC4020 = 4020;
    public static final int ASVC4021 = 4021;
    public static final int ASVC4022 = 4022;
    public static final int ASVC4023 = 4023;
    public static final int ASVC4024 = 4024;
    public static final int ASVC4025 = 4025;
    public static final int ASVC4026 = 4026;
    /**
     * ASVC4027 takes a service and a package. ASVC4028 and ASVC4030 to ASVC4032 take a service.
     * ASVC4029 takes a service and the connection that was not found.
     */
    public static final int ASVC4027 = 4027;
    public static final int ASVC4028 = 4028;
    public static final int ASVC4029 = 4029;
    public static final int ASVC4030 = 4030;
    public static final int ASVC4031 = 4031;
    public static final int ASVC4032 = 4032;
    /**
     * ASVC4033 is the text of ASVC4018 with "Retryable " in front and the same error in {0}.
     * ASVC4034 is ASVC4015 with the same word in front and no argument, so the keys "117.4033" and
     * "117.4034" mark the retryable cases.
     */
    public static final int ASVC4033 = 4033;
    public static final int ASVC4034 = 4034;
    /**
     * ASVC4035 and ASVC4036 take an error and a transaction state. ASVC4037 takes a service and a
     * connection. ASVC4038, ASVC4039 and ASVC4040 take a service name.
     */
    public static final int ASVC4035 = 4035;
    public static final int ASVC4036 = 4036;
    public static final int ASVC4037 = 4037;
    public static final int ASVC4038 = 4038;
    public static final int ASVC4039 = 4039;
    public static final int ASVC4040 = 4040;
    public static final int ASVC4041 = 4041;
    public static final int ASVC4042 = 4042;
    public static final int ASVC4043 = 4043;
    public static final int ASVC4044 = 4044;
    public static final int ASVC4045 = 4045;
    public static final int ASVC4046 = 4046;
    public static final int ASVC4047 = 4047;
    /**
     * ASVC4048, ASVC4050 and ASVC4051 take a service. ASVC4049 takes a resource. ASVC4052 takes a
     * service, a connection and an error in {0}, {1} and {2}, ending the series at key "117.4052".
     */
    public static final int ASVC4048 = 4048;
    public static final int ASVC4049 = 4049;
    public static final int ASVC4050 = 4050;
    public static final int ASVC4051 = 4051;
    public static final int ASVC4052 = 4052;

    /**
     * The external-entity service texts key under "117." but start with the external-entity
     * service prefix. ASVC4800, ASVC4801, ASVC4802 and ASVC4804 take a service name. ASVC4803 also
     * takes the connection in {1}, so it keys as "117.4803".
     */
    public static final int ASVC4800 = 4800;
    public static final int ASVC4801 = 4801;
    public static final int ASVC4802 = 4802;        
    public static final int ASVC4803 = 4803;        
    public static final int ASVC4804 = 4804;        
    
    
    
    
    /* Connection Related Messages 5000 - 5099*/
    public static final int CONN5000 = 5000;
    /**
     * The connection series keys under "118.". CONN5000 (just above) takes no argument. CONN5001
     * takes the property being processed, so CONN5001 with "port" keys as "118.5001".
     */
    public static final int CONN5001 = 5001;
    /**
     * CONN5002 and CONN5003 take a property in {0} and the length limit in {1}. For example "user"
     * and 4 give "...The minimum string length is 4.".
     */
    public static final int CONN5002 = 5002;
    public static final int CONN5003 = 5003;
    /**
     * CONN5004 takes a property. CONN5005 and CONN5010 take none. CONN5006 and CONN5007 take an
     * adapter type. CONN5008 takes a connection. CONN5009 takes an adapter in {0} and a connection
     * type in {1}.
     */
    public static final int CONN5004 = 5004;
    public static final int CONN5005 = 5005;
    public static final int CONN5006 = 5006;
    public static final int CONN5007 = 5007;
    public static final int CONN5008 = 5008;
    public static final int CONN5009 = 5009;
    public static final int CONN5010 = 5010;
    /**
     * CONN5011 through CONN5014 take the connection being created, updated, found or deleted.
     */
    public static final int CONN5011 = 5011;
    public static final int CONN5012 = 5012;
    public static final int CONN5013 = 5013;
    public static final int CONN5014 = 5014;
    /**
     * CONN5015 through CONN5021 take no argument. CONN5020 and CONN5021 share the same text, so
     * only their keys tell them apart.
     */
    public static final int CONN5015 = 5015;
    public static final int CONN5016 = 5016;
    public static final int CONN5017 = 5017;
    public static final int CONN5018 = 5018;
    public static final int CONN5019 = 5019;
    public static final int CONN5020 = 5020;
    public static final int CONN5021 = 5021;
    /**
     * CONN5022 takes a connection and an adapter type. CONN5023 takes none. CONN5024 takes a
     * connection in {0} and the rejected state in {1}.
     */
    public static final int CONN5022 = 5022;
    public static final int CONN5023 = 5023;
    public static final int CONN5024 = 5024;
    /**
     * CONN5025 through CONN5029 take the connection whose enable, stop, shutdown or disable could
     * not proceed.
     */
    public static final int CONN5025 = 5025;
    public static final int CONN5026 = 5026;
    public static final int CONN5027 = 5027;
    public static final int CONN5028 = 5028;
    public static final int CONN5029 = 5029;
    /**
     * CONN5030 takes a connection and a package. CONN5031, just below, takes the connection and
     * keys as "118.5031".
     */
    public static final int CONN5030 = 5030;

    public static final int CONN5031 = 5031;
    /**
     * CONN5032, CONN5033, CONN5036 and CONN5037 take no argument. CONN5034 takes a connection type
     * and an adapter. CONN5035 takes a connection and a factory type.
     */
    public static final int CONN5032 = 5032;
    public static final int CONN5033 = 5033;
    public static final int CONN5034 = 5034;
    public static final int CONN5035 = 5035;
    public static final int CONN5036 = 5036;
    public static final int CONN5037 = 5037;
    public static final int CONN5038 = 5038;
    /**
     * CONN5039 through CONN5048 each take one connection or resource name, so each key "118.5039"
     * to "118.5048" names the item it failed on.
     */
    public static final int CONN5039 = 5039;
    public static final int CONN5040 = 5040;
    public static final int CONN5041 = 5041;
    public static final int CONN5042 = 5042;
    public static final int CONN5043 = 5043;
    public static final int CONN5044 = 5044;
    public static final int CONN5045 = 5045;
    public static final int CONN5046 = 5046;
    public static final int CONN5047 = 5047;
    public static final int CONN5048 = 5048;
    /**
     * CONN5049, CONN5051 and CONN5056 take two values: a connection with an unsupported item, an
     * adapter type, or a connection type. CONN5050 and CONN5052 through CONN5055 take one name.
     */
    public static final int CONN5049 = 5049;
    public static final int CONN5050 = 5050;
    public static final int CONN5051 = 5051;
    public static final int CONN5052 = 5052;
    public static final int CONN5053 = 5053;
    public static final int CONN5054 = 5054;
    public static final int CONN5055 = 5055;
    public static final int CONN5056 = 5056;
    /**
     * CONN5057 and CONN5058 take a count in {0} and an adapter in {1}, so 3 and "Db" give
     * "...unable to initialize 3 connection resources for the adapter "Db".". CONN5059 takes a
     * count of adapter types, and CONN5060 takes a resource.
     */
    public static final int CONN5057 = 5057;
    public static final int CONN5058 = 5058;
    public static final int CONN5059 = 5059;
    public static final int CONN5060 = 5060;
    /**
     * CONN5061 takes none. CONN5062 takes a connection and an error. CONN5063 takes a connection
     * and a number of attempts. CONN5064 and CONN5065 require the connection to be disabled first.
     */
    public static final int CONN5061 = 5061;
    public static final int CONN5062 = 5062;
    public static final int CONN5063 = 5063;
    public static final int CONN5064 = 5064;
    public static final int CONN5065 = 5065;
    /**
     * CONN5066 takes a callback method in {0} and the operation that will proceed in {1}.
     * CONN5067, CONN5068, CONN5070 and CONN5071 take one name. CONN5069 takes a connection and an
     * adapter type.
     */
    public static final int CONN5066 = 5066;
    public static final int CONN5067 = 5067;
    public static final int CONN5068 = 5068;
    public static final int CONN5069 = 5069;
    public static final int CONN5070 = 5070;
    public static final int CONN5071 = 5071;
    /**
     * CONN5072, CONN5073 and CONN5077 take an adapter service in {0} and a connection in {1}.
     * CONN5074 takes a name and an adapter. CONN5075 and CONN5076 take a listener or a polling
     * notification and a connection.
     */
    public static final int CONN5072 = 5072;
    public static final int CONN5073 = 5073;
    public static final int CONN5074 = 5074;
    public static final int CONN5075 = 5075;
    public static final int CONN5076 = 5076;
    public static final int CONN5077 = 5077;
    /**
     * CONN5078, key "118.5078", and CONN5085 take no argument. They state pool size limits, and
     * the limits themselves are not passed in.
     */
    public static final int CONN5078 = 5078;
    /**
     * CONN5079 and CONN5080 take a connection. CONN5081 and CONN5082 take a connection, the old
     * version and the new version. CONN5083 takes a value, a property and the default used.
     * CONN5084 takes the connection.
     */
    public static final int CONN5079 = 5079;
    public static final int CONN5080 = 5080;
    public static final int CONN5081 = 5081;
    public static final int CONN5082 = 5082;
    public static final int CONN5083 = 5083;
    public static final int CONN5084 = 5084;
    public static final int CONN5085 = 5085;
    /**
     * CONN5086, CONN5087 and CONN5089 take a property name. CONN5088 also takes the missing field
     * in {1}. Their declarations and their table rows do not follow the same order, which has no
     * effect because lookup goes by key.
     */
    public static final int CONN5086 = 5086;
    public static final int CONN5087 = 5087;
    public static final int CONN5088 = 5088;
    public static final int CONN5089 = 5089;
    /**
     * CONN5090 takes none. CONN5091 takes the rejected interval. CONN5092 takes a connection and a
     * number of attempts. CONN5093 takes a state and a connection. CONN5094 takes a count of
     * connections.
     */
    public static final int CONN5090 = 5090;
    public static final int CONN5091 = 5091;
    public static final int CONN5092 = 5092;
    public static final int CONN5093 = 5093;
    public static final int CONN5094 = 5094;

    /**
     * The connection diagnostic series keys from "118.5500". CONN5500 through CONN5503 take the
     * connection node or configuration being cached, removed, registered or unregistered.
     */
    public static final int CONN5500 = 5500;
    public static final int CONN5501 = 5501;
    public static final int CONN5502 = 5502;
    public static final int CONN5503 = 5503;
    /**
     * CONN5504 takes an adapter type. CONN5505 through CONN5509 take the connection being started
     * or skipped, and each of the skip texts gives a different cause.
     */
    public static final int CONN5504 = 5504;
    public static final int CONN5505 = 5505;
    public static final int CONN5506 = 5506;
    public static final int CONN5507 = 5507;
    public static final int CONN5508 = 5508;
    public static final int CONN5509 = 5509;
    /**
     * CONN5510 and CONN5514 through CONN5516 take a connection. CONN5511 takes an adapter type.
     * CONN5512 takes a package. CONN5513 takes none, since it covers all connections.
     */
    public static final int CONN5510 = 5510;
    public static final int CONN5511 = 5511;
    public static final int CONN5512 = 5512;
    public static final int CONN5513 = 5513;
    public static final int CONN5514 = 5514;
    public static final int CONN5515 = 5515;
    public static final int CONN5516 = 5516;
    /**
     * CONN5517 takes the connection manager properties. CONN5518 through CONN5521 take no argument
     * and mark which branch of connection exception handling ran.
     */
    public static final int CONN5517 = 5517;
    public static final int CONN5518 = 5518;
    public static final int CONN5519 = 5519;
    public static final int CONN5520 = 5520;
    public static final int CONN5521 = 5521;
    /**
     * CONN5522 takes a connection. CONN5523 takes an event in {0} and a node in {1}. CONN5524
     * takes a connection. CONN5525 and CONN5526 take a connection and a reason, and CONN5526 adds
     * that the pool is reset.
     */
    public static final int CONN5522 = 5522;
    public static final int CONN5523 = 5523;
    public static final int CONN5524 = 5524;
    public static final int CONN5525 = 5525; 
    public static final int CONN5526 = 5526;
    /**
     * CONN5527, key "118.5527", takes the connection whose start moves to another thread. It is
     * the last number that the table below uses.
     */
    public static final int CONN5527 = 5527;
    /**
     * Every row is a two-element {key, text} pair, the shape ListResourceBundle reads, and every
     * key is a String as that class requires. Each key is built as facility plus number and each
     * text as prefix plus body, all from constant variables, so both fold to literals when
     * compiled. Rows are grouped by area, not sorted, and lookup ignores their order. Java accepts
     * the comma after the last row. The array has package access, so other classes in this package
     * can read its rows directly.
     */
    static final Object[][] contents = new Object[][] {

         /* ART 1-199*/
//Init Section
         { FAC_ART+ART1, MSGPREFIX_ART+"Unable to initialize Adapter Runtime logging."},
         { FAC_ART+ART2, MSGPREFIX_ART+"Unable to get adapter type information. Internal error."},
         { FAC_ART+ART3, MSGPREFIX_ART+"Unable to get information about adapter type {0}."},
         { FAC_ART+ART4, MSGPREFIX_ART+"Error getting available packages."},
         { FAC_ART+ART5, MSGPREFIX_ART+"Error(s) during Adapter Runtime startup."},
         { FAC_ART+ART6, MSGPREFIX_ART+"Unable to initialize transaction manager. Transaction manager already initialized."},
         { FAC_ART+ART7, MSGPREFIX_ART+"Unable to get managed connection factories for adapter type {0}."},
         { FAC_ART+ART8, MSGPREFIX_ART+"Unable to get the description and display name for connection type \"{0}\" of adapter type \"{1}\"."},
//Registration Section
         { FAC_ART+ART9, MSGPREFIX_ART+"Error(s) while registering adapter type {0}."},
         { FAC_ART+ART10, MSGPREFIX_ART+"Error(s) while unregistering adapter type {0}."},
         { FAC_ART+ART11, MSGPREFIX_ART+"Error occurred while Adapter Runtime was loading an adapter type. Missing required input, \"{0}\"."},
         { FAC_ART+ART12, MSGPREFIX_ART+"Error occurred while Adapter Runtime was loading an adapter type. Unexpected adapter type object \"{0}\" for input \"{1}\"."},
         { FAC_ART+ART13, MSGPREFIX_ART+"Error occurred while Adapter Runtime was loading adapter type \"{0}\"."},
         { FAC_ART+ART14, MSGPREFIX_ART+"Error occurred while Adapter Runtime was unloading an adapter type. Missing required input, \"{0}\"."},
         { FAC_ART+ART15, MSGPREFIX_ART+"Error occurred while Adapter Runtime was unloading an adapter type. Unexpected adapter type object \"{0}\" for input \"{1}\"."},
         { FAC_ART+ART16, MSGPREFIX_ART+"Error occurred while Adapter Runtime was unloading adapter type \"{0}\"."},
         { FAC_ART+ART17, MSGPREFIX_ART+"Error occurred while registering XidFactory for adapter type \"{0}\"."},
         { FAC_ART+ART18, MSGPREFIX_ART+"Unable to get XidFactories for adapter type \"{0}\"."},
         { FAC_ART+ART19, MSGPREFIX_ART+"Unable to get XidFactory {0} for XAResource {1} in adapter type \"{2}\"."},
         { FAC_ART+ART20, MSGPREFIX_ART+"Error occurred while loading online help system for adapter type \"{0}\"."},
         { FAC_ART+ART21, MSGPREFIX_ART+"Error occurred while loading copyright for adapter type \"{0}\"."},
         { FAC_ART+ART22, MSGPREFIX_ART+"Error in {0}. Missing or invalid parameter: {1}."},
         { FAC_ART+ART23, MSGPREFIX_ART+"Error occurred while Adapter Runtime was loading adapter type \"{0}\" using adapter registration file \"{1}\"."},
         { FAC_ART+ART24, MSGPREFIX_ART+"Unrecognized Adapter with  \"{0}\" :  \"{1}\"."},
         { FAC_ART+ART25, MSGPREFIX_ART+"Unrecognized Adapter type : {0}."},
//Namespace Updates Section
         { FAC_ART+ART30, MSGPREFIX_ART+"Unable to create node {0} in the namespace."},
         { FAC_ART+ART31, MSGPREFIX_ART+"Unable to update node {0}. Package not found."},
         { FAC_ART+ART32, MSGPREFIX_ART+"Unable to update resource {0}."},
         { FAC_ART+ART33, MSGPREFIX_ART+"Invalid folder name {0}."},
         { FAC_ART+ART34, MSGPREFIX_ART+"Unable to create folder {0}."},
         { FAC_ART+ART35, MSGPREFIX_ART+"Unable to create record for {0}."},
         { FAC_ART+ART36, MSGPREFIX_ART+"Unable to create folder for service {0}."},
         { FAC_ART+ART37, MSGPREFIX_ART+"Unable to create service {0}."},
         { FAC_ART+ART38, MSGPREFIX_ART+"Unable to create flow {0}."},
//IOProcessor
         { FAC_ART+ART40, MSGPREFIX_ART+"Unable to create interaction input record."},
         { FAC_ART+ART41, MSGPREFIX_ART+"Unable to create input record.  createMappedRecord() returned {0}."},
         { FAC_ART+ART42, MSGPREFIX_ART+"Unable to convert interaction output record into IData. Output record is {0}."},
//DataUtility String Operations
         { FAC_ART+ART50, MSGPREFIX_ART+"Unable to convert string to specific data type. The data type is not specified or the string value is null."},
         { FAC_ART+ART51, MSGPREFIX_ART+"Unable to convert string to specific data type. Unsupported data type {0}."},
         { FAC_ART+ART52, MSGPREFIX_ART+"Unable to convert string to data type {0}."},
         { FAC_ART+ART53, MSGPREFIX_ART+"Unable to convert string array to specific data type array. The data type is not specified."},
         { FAC_ART+ART54, MSGPREFIX_ART+"Unable to convert string array to specific data type array. Unsupported data type {0}."},
         { FAC_ART+ART55, MSGPREFIX_ART+"Unable to convert string array to data type {0} array."},
         { FAC_ART+ART56, MSGPREFIX_ART+"Unable to convert string array to primitive int array."},
         { FAC_ART+ART57, MSGPREFIX_ART+"Unable to convert string array to primitive long array."},
         { FAC_ART+ART58, MSGPREFIX_ART+"Unable to convert string array to primitive float array."},
         { FAC_ART+ART59, MSGPREFIX_ART+"Unable to convert string array to primitive double array."},
         { FAC_ART+ART60, MSGPREFIX_ART+"Unable to convert string array to primitive boolean array."},
         { FAC_ART+ART61, MSGPREFIX_ART+"Unable to convert string array to primitive short array."},
         { FAC_ART+ART62, MSGPREFIX_ART+"Unable to convert string array to primitive char array."},
         { FAC_ART+ART63, MSGPREFIX_ART+"Unable to convert string array to Integer array."},
         { FAC_ART+ART64, MSGPREFIX_ART+"Unable to convert string array to Long array."},
         { FAC_ART+ART65, MSGPREFIX_ART+"Unable to convert string array to Float array."},
         { FAC_ART+ART66, MSGPREFIX_ART+"Unable to convert string array to Double array."},
         { FAC_ART+ART67, MSGPREFIX_ART+"Unable to convert string array to Boolean array."},
         { FAC_ART+ART68, MSGPREFIX_ART+"Unable to convert string array to Short array."},
         { FAC_ART+ART69, MSGPREFIX_ART+"Unable to convert string array to Character array."},
         { FAC_ART+ART70, MSGPREFIX_ART+"Unable to convert basic data type array to string array."},
         { FAC_ART+ART71, MSGPREFIX_ART+"Unable to convert to string array. Unknown data type {0}."},
//DataUtility JavaBean Utilities
         { FAC_ART+ART72, MSGPREFIX_ART+"Unable to set JavaBean properties."},
         { FAC_ART+ART73, MSGPREFIX_ART+"Unable to set property {0} to value {1} on class {1}."},
         { FAC_ART+ART74, MSGPREFIX_ART+"Property {0} not found in class {1}."},
         { FAC_ART+ART75, MSGPREFIX_ART+"Unable to set property descriptor."},
         { FAC_ART+ART76, MSGPREFIX_ART+"Unable to set {0} to {1} because property is not writable."},
         { FAC_ART+ART77, MSGPREFIX_ART+"Error while setting property {0} of class {1} to {2}."},
         { FAC_ART+ART78, MSGPREFIX_ART+"Unable to get JavaBean properties for {0}."},
         { FAC_ART+ART79, MSGPREFIX_ART+"Unable to get JavaBean properties for {0}."},
         { FAC_ART+ART80, MSGPREFIX_ART+"Unable to get JavaBean properties for {0}."},
         { FAC_ART+ART81, MSGPREFIX_ART+"Unable to create instance of {0}."},
         { FAC_ART+ART82, MSGPREFIX_ART+"Unable to get JavaBean property {0} of class {1}."},
         /* Patch Validation logging.*/
         { FAC_ART+ART83, MSGPREFIX_ART+"Exception encountered attempting to load fix information for adapter type {0}."},
//Input validation
         { FAC_ART+ART84, MSGPREFIX_ART+"Missing or invalid value. {0} is not a valid value for field {1}."},
           
       //Metedata Service message start
      { FAC_ART+ART201, MSGPREFIX_METADATA+"Unable to introspect \"{0}\". This service introspects the parameters of connection only." },
      { FAC_ART+ART202, MSGPREFIX_METADATA+"Failure when introspecting the connection properties." },
      { FAC_ART+ART203, MSGPREFIX_METADATA+"Unable to introspect \"{0}\"" },
      { FAC_ART+ART204, MSGPREFIX_METADATA+"Unable to introspect the parameters of service template." },
      { FAC_ART+ART205, MSGPREFIX_METADATA+"Unable to lookup the resource domain values." },
      { FAC_ART+ART206, MSGPREFIX_METADATA+"Connection alias was not specified in \"{0}\"." },
      { FAC_ART+ART207, MSGPREFIX_METADATA+"The connection alias \"{0}\" does not support webMethods metadata extensions. The adapter could be a third-party adapter." },
      { FAC_ART+ART208, MSGPREFIX_METADATA+"The connection alias \"{0}\" isn\'t configured or failed." },
      { FAC_ART+ART209, MSGPREFIX_METADATA+"Cannot get the connection instance of connectionAlias \"{0}\"." },
      { FAC_ART+ART210, MSGPREFIX_METADATA+"Unable to set the properties value." },
      { FAC_ART+ART211, MSGPREFIX_METADATA+"listenerNodeName was not specified in \"{0}\"." },
      { FAC_ART+ART212, MSGPREFIX_METADATA+"The listener \"{0}\" is not configured or it failed." },
      { FAC_ART+ART213, MSGPREFIX_METADATA+"Cannot get the listener instance of listenerNode \"{0}\"." },
      { FAC_ART+ART214, MSGPREFIX_METADATA+"Unable to introspect \"{0}\". This service introspects the notification template only." },
      { FAC_ART+ART215, MSGPREFIX_METADATA+"Unable to introspect the notification parameters." },
      { FAC_ART+ART216, MSGPREFIX_METADATA+"Unable to validate the resource domain value." },
      { FAC_ART+ART217, MSGPREFIX_METADATA+"Unable to introspect \"{0}\". This service introspects the parameters of a notification listener only." },
      { FAC_ART+ART218, MSGPREFIX_METADATA+"Failure when introspecting the parameters of the notification listener." },
      { FAC_ART+ART219, MSGPREFIX_METADATA+"Failure when validating the resource domain \"{0}\". Null checkValues returned." },
      { FAC_ART+ART220, MSGPREFIX_METADATA+"Error occurred when closing the connection handle." },
      { FAC_ART+ART221, MSGPREFIX_METADATA+"No adapter type name specified in \"{0}\"." },
      { FAC_ART+ART222, MSGPREFIX_METADATA+"No class name of WmManagedConnectionFactory specified in \"{0}\"." },
      { FAC_ART+ART223, MSGPREFIX_METADATA+"No class name of notification listener specified in \"{0}\"." },
      { FAC_ART+ART224, MSGPREFIX_METADATA+"No class name of notification template specified in \"{0}\"." },
      { FAC_ART+ART225, MSGPREFIX_METADATA+"Cannot get the connection handle of \"{0}\"." },
      { FAC_ART+ART226, MSGPREFIX_METADATA+"No class name of service template specified in \"{0}\"." },
      { FAC_ART+ART227, MSGPREFIX_METADATA+"No resource domain name specified in \"{0}\"." },
      { FAC_ART+ART228, MSGPREFIX_METADATA+"No statement specified in \"{0}\"." },
      { FAC_ART+ART229, MSGPREFIX_METADATA+"Unable to parse the statement: \"{0}\"." },
      { FAC_ART+ART230, MSGPREFIX_METADATA+"Unable to get the list of service template metadata." },
      { FAC_ART+ART231, MSGPREFIX_METADATA+"Unable to get the list of notification template metadata." },
      { FAC_ART+ART232, MSGPREFIX_METADATA+"Unable to get the adapter type \"{0}\"." },
      { FAC_ART+ART233, MSGPREFIX_METADATA+"Unable to get the connection type \"{0}\"." },
      { FAC_ART+ART234, MSGPREFIX_METADATA+"Unable to get a connection for resource \"{0}\"." },
      { FAC_ART+ART235, MSGPREFIX_METADATA+"Error in {0}. Missing parameter: {1}." },
      { FAC_ART+ART236, MSGPREFIX_METADATA+"The connectionAlias or listenerNodeName must be specified." },
      { FAC_ART+ART237, MSGPREFIX_METADATA+"Value for parameter missing: {0}." },
      { FAC_ART+ART238, MSGPREFIX_METADATA+"Value for parameter {0} does not match data type {1}." },
      { FAC_ART+ART239, MSGPREFIX_METADATA+"Number of fields does not match number of types in a record definition." },
      { FAC_ART+ART240, MSGPREFIX_METADATA+"Parameter missing: {0}." },
      { FAC_ART+ART241, MSGPREFIX_METADATA+"Unrecognized parameter {0} specified." },
      { FAC_ART+ART242, MSGPREFIX_METADATA+"Required parameter \"{0}\" is missing, or has no value." },
      { FAC_ART+ART243, MSGPREFIX_METADATA+"Failed to run {0} service.  Details provided in error log." },
      { FAC_ART+ART244, MSGPREFIX_METADATA+"Resource domain \"{0}\" is not recognized by providor \"{1}\"." },
      { FAC_ART+ART245, MSGPREFIX_METADATA+"Failed to update IO properties in template \"{0}\"" },

        
         /* Transaction messages start */
//Begin
         { FAC_ART+ART300, MSGPREFIX_TRANSACTION+"Unable to start transaction {0}."},
//Commit
         { FAC_ART+ART301, MSGPREFIX_TRANSACTION+"Unable to commit transaction.  A transaction name must be specified."},
         { FAC_ART+ART302, MSGPREFIX_TRANSACTION+"Error while committing transaction {0}.  The transaction in progress is {1}."},
         { FAC_ART+ART303, MSGPREFIX_TRANSACTION+"Unable to commit transaction."},
//Rollback
         { FAC_ART+ART304, MSGPREFIX_TRANSACTION+"Unable to rollback transaction.  A transaction name must be specified."},
         { FAC_ART+ART305, MSGPREFIX_TRANSACTION+"Error while rolling back transaction {0}. The transaction in progress is {1}."},
         { FAC_ART+ART306, MSGPREFIX_TRANSACTION+"Unable to rollback transaction."},
         
         /* retryable transactions errors */
         { FAC_ART+ART307, MSGPREFIX_TRANSACTION+"Retryable Error during commit transaction."},        
         
//TransactionManagement
         { FAC_ART+ART350, MSGPREFIX_TRANSACTION+"Unable to set transaction timeout to {0} seconds."},
         { FAC_ART+ART351, MSGPREFIX_TRANSACTION+"Unable to create Transaction Manager."},
         { FAC_ART+ART352, MSGPREFIX_TRANSACTION+"Unable to create Transaction Manager with transaction timeout set to {0} seconds."},
         { FAC_ART+ART353, MSGPREFIX_TRANSACTION+"Unable to set transaction timeout. Invalid timeout value {0}."},
         
         /* Cluster Handling code starts */
         
         /**
          * Repository Exception
          * String parameter: Name of method that threw error(s)
          */
         { FAC_ART+ART700, MSGPREFIX_ART + "Errors occurred in cluster coordination repository access for {0}. "},

         /**
          *  General Exception
          */
         { FAC_ART+ART701, MSGPREFIX_ART + "Unable to retrieve ART instance/session ID. "},         
         
         /**
          * Catch All Exception in IS Startup processing
          * {0}: listener ID
          */
         { FAC_ART+ART702, MSGPREFIX_ART + "Errors occurred attempting to stop {0}. See error log for details."},
         { FAC_ART+ART703, MSGPREFIX_ART + "Errors occurred attempting to confirm cluster member. See error log for details."},
         /**
          * Assert failure: DataNodeManager not found
          * {0}: node name
          * {1}: trace information
          */
         { FAC_ART+ART704, MSGPREFIX_ART + "Internal Error-assert failed - node: {0}, detail:{1}."},
         
         /**
          * Catch All Exception in IS Startup processing
          * {0}: listener ID
          */
         { FAC_ART+ART705, MSGPREFIX_ART + "Errors occurred attempting to start {0}. See error log for details."},

         /*
          * Invalid cluster coordination mode
          * {0}: invalid mode 
          * {1}: server or listener
          * {2}: valid settings
          */
         { FAC_ART+ART707, MSGPREFIX_ART + "\"{0}\" is an invalid setting for the cluster coordination mode of {1}. Valid values: {2}."},
         
         /*
          * Invalid cluster coordination timeout
          * {0}: user setting 
          * {1}: timeout setting
          * {2}: minimum value
          * {3}: maximum value
          */
         { FAC_ART+ART708, MSGPREFIX_ART + "{0} is an invalid setting for max process time of {1}. Value must be an number between {2} and {3}."},
         /**
          * Invalid cluster setup timeout
          * {0}: user setting 
          * {1}: timeout setting
          * {2}: minimum value
          * {3}: maximum value
          */
         { FAC_ART+ART709, MSGPREFIX_ART + "{0} is an invalid setting for max setup time of {1}. Value must be an number between {2} and {3}."},
         /*
          * Illegal Settings in Cluster
          */
         { FAC_ART+ART710, MSGPREFIX_ART + "Adapter cluster properties files are not the same across the cluster. Please synchronize all cluster properties files and restart servers."},
         /*
          * Expected notification behind clustered lock was removed from cluster
          * {0}:node
          */
         { FAC_ART+ART711, MSGPREFIX_ART + "Notification {0} was unexpectedly removed from cluster."},
         /*
          * Notification unavailable for requested processing
          * {0}:node
          */
         { FAC_ART+ART712, MSGPREFIX_ART + "Operation failed because notification {0} was unexpectedly removed from cluster."},
		
       /*ClusterCache related messsages: starts from 720 */  
         
         {FAC_ART + ART720, MSGPREFIX_ART + "Unable to Initialize the Ehcache CacheManager for ART. EhcacheFactory initilization Failed."},
         {FAC_ART + ART721, MSGPREFIX_ART + "cache:{0} is not a valid registered cache with the ART CacheManager."},
         {FAC_ART + ART722, MSGPREFIX_ART + "Failed to get the cache:{0} from the ART CacheManager."},
         {FAC_ART + ART723, MSGPREFIX_ART + "Failed to put in the cache:{0},for the key:{1}"},
         {FAC_ART + ART724, MSGPREFIX_ART + "Failed to get from the cache:{0},for the key:{1}"},
         {FAC_ART + ART725, MSGPREFIX_ART + "Error occurred attempting to acquire lock on key:{1} in shared cache:{0}."},
         {FAC_ART + ART726, MSGPREFIX_ART + "Unable to acquire lock on key:{1} in shared cache:{0}."},
         {FAC_ART + ART727, MSGPREFIX_ART + "Error occurred while removing key:{1} from the cache:{0}"},

          // Design messages
         { FAC_ART+ART1001, MSGPREFIX_ART + "Completed resource initialization."}

         ,{ FAC_ART+ART1002, MSGPREFIX_ART + "Registering adapter type: {0}."}
         ,{ FAC_ART+ART1003, MSGPREFIX_ART + "Unregistering adapter type: {0}."}

//LEGACY MESSAGES
         ,{ FAC_ART+ART1004, MSGPREFIX_ART + "Parameter parsing error."}
         ,{ FAC_ART+ART1005, MSGPREFIX_ART + "Parameter parsing error."}
         ,{ FAC_ART+ART1006, MSGPREFIX_ART + "Parameter parsing error."}
         ,{ FAC_ART+ART1007, MSGPREFIX_ART + "Error Logged. See Error log for details. Error: {0}"}
         ,{ FAC_ART+ART1008, MSGPREFIX_ART + "Jar file {0} is not an update jar file. Unable to read the {1} entry."}
         ,{ FAC_ART+ART1009, MSGPREFIX_ART + "Jar file {0} is not an update jar file. It does not contain the {1} entry."}
         ,{ FAC_ART+ART1010, MSGPREFIX_ART + "File {0} is not an update file. It is not a jar file."}
         ,{ FAC_ART+ART1011, MSGPREFIX_ART + "Error initializing UpdateFile. Missing required parameter."}
         ,{ FAC_ART+ART1012, MSGPREFIX_ART + "No updates found for adapter: {0}."}
         ,{ FAC_ART+ART1013, MSGPREFIX_ART + "Unable to locate the package name for adapter: {0}."}
         ,{ FAC_ART+ART1014, MSGPREFIX_ART + "Adapter {0} is missing required fix {1}."}
         ,{ FAC_ART+ART1015, MSGPREFIX_ART + "Error loading update jar file {0}. An exception was encountered loading the {1} file."}
         ,{ FAC_ART+ART1016, MSGPREFIX_ART + "Error loading update jar file {0}. The {1} file is missing the required property updateName."}
         ,{ FAC_ART+ART1017, MSGPREFIX_ART + "Error loading update jar file {0}. The update name contains the illegal character ';'."}
         ,{ FAC_ART+ART1018, MSGPREFIX_ART + "Error loading update information. The '{0}' tag is missing."}
         ,{ FAC_ART+ART1019, MSGPREFIX_ART + "Illegal value is set for page size in watt.art.page.size - \"{0}\"."}
         ,{ FAC_ART+ART1020, MSGPREFIX_ART + "Error while storing/retrieving/removing the password for the connection \"{0}\"."}
         ,{ FAC_ART+ART1100, MSGPREFIX_ART + "Facility {0} - {1} registered with bundle {2}."}
         ,{ FAC_ART+ART1101, MSGPREFIX_ART + "Duplicate facility {0} - {1} registered with bundle {2}."}
         ,{ FAC_ART+ART1102, MSGPREFIX_ART + "First facility {0} - {1} registered with bundle {2}."}
         ,{ FAC_ART+ART1103, MSGPREFIX_ART + "Facility {0} - {1} error. Log handler not found."}
         ,{ FAC_ART+ART1104, MSGPREFIX_ART + "Facility {0} found."}
         ,{ FAC_ART+ART1105, MSGPREFIX_ART + "No LogProducer for facility {0} - {1}."}
         ,{ FAC_ART+ART1106, MSGPREFIX_ART + "Facility {0} - {1} error. No facilities registered."}
         ,{ FAC_ART+ART1107, MSGPREFIX_ART + "Facility {0} - {1} removed."}

         ,{ FAC_ART+ART1108, MSGPREFIX_ART + "Registering adapter type {0} in adapter type manager."}
         ,{ FAC_ART+ART1109, MSGPREFIX_ART + "Unregistering adapter type {0} from adapter type manager."}
         ,{ FAC_ART+ART1110, MSGPREFIX_ART + "Registering XidFactory {0} for XAResource {1}."}

         /* Generated Source messages start */

         ,{ FAC_ART+ART1111, MSGPREFIX_ART + "Default {0} method called for {1}"}
         ,{ FAC_ART+ART1112, MSGPREFIX_ART + "Unable to instantiate class {1} in adapter {0}. See error log for details."}
         ,{ FAC_ART+ART1113, MSGPREFIX_ART + "Class {0} is not a Service or Notification template class."}
         ,{ FAC_ART+ART1114, MSGPREFIX_ART + "Missing Required Input parameter:\" {0} \" for executing the ART service : {1} ."}

         /* Here begins the Debug information DEBUG ALERT */
         // txn timeout
         ,{ FAC_ART+ART1300, MSGPREFIX_TRANSACTION + "Creating transaction manager with transaction timeout = {0} seconds."}
         ,{ FAC_ART+ART1301, MSGPREFIX_TRANSACTION + "Not setting transaction timeout to {0} seconds. Transaction is already in progress."}
         ,{ FAC_ART+ART1302, MSGPREFIX_TRANSACTION + "Setting transaction timeout to {0} seconds."}
         ,{ FAC_ART+ART1303, MSGPREFIX_TRANSACTION + "Creating transaction manager with no transaction timeout."}

         // generic ART messages, disablement
         ,{ FAC_ART+ART1400, MSGPREFIX_ART + "{0} was shut down due to errors"}

         //ART Cluster coordination messages
         ,{  FAC_ART+ART1401, MSGPREFIX_ART + "Coordination data for {0} is invalid. Coordination will revert to a default state."}
         ,{  FAC_ART+ART1402, MSGPREFIX_ART + "Initiating cluster coordination for {0}."}
         ,{  FAC_ART+ART1403, MSGPREFIX_ART + "Debug trace message: {0}"}
         ,{  FAC_ART+ART1404, MSGPREFIX_ART + "Coordination data for {0} is in an obsolete format. Coordination will revert to a default state."}
         ,{  FAC_ART+ART1405, MSGPREFIX_ART + "Processing for {0} on server {1} has timed-out or failed. Local instance will take over."}
         ,{  FAC_ART+ART1406, MSGPREFIX_ART + "Ending cluster coordination for {0}."}
         ,{  FAC_ART+ART1407, MSGPREFIX_ART + "Illegal overlap occurred in node {0}. Please verify clock synchronization with cluster member \'{1}\'"}

         //Clustered settings errors
         ,{ FAC_ART+ART1408, MSGPREFIX_ART + "No settings provided for template {0} of adapter {1}.  Creating default settings."}
         ,{ FAC_ART+ART1409, MSGPREFIX_ART + "Cluster setting for {0}in template {0} of adapter {1} is not valid.  Using default setting {2}."}
         ,{ FAC_ART+ART1410, MSGPREFIX_ART + "Unable to access {0} file for adapter \"{1}\". File not found. Running with default configuration.  A new file with default settings will be stored in the adapter package."}
         ,{ FAC_ART+ART1411, MSGPREFIX_ART + "Unable to access {0} file for adapter \"{1}\". Please check the file permissions. Running with default configuration."}
         ,{ FAC_ART+ART1412, MSGPREFIX_ART + "Unable to parse {0} file for adapter \"{1}\". Please correct file format. Running with default configuration."}
         ,{ FAC_ART+ART1413, MSGPREFIX_ART + "Unable to access {0} file for adapter \"{1}\". Package not found. Running with default configuration.  Settings will not be saved."}
         ,{ FAC_ART+ART1414, MSGPREFIX_ART + "Template cluster settings are missing template tag in {0}.  Values ignored."}
         ,{ FAC_ART+ART1415, MSGPREFIX_ART + "An internal error occurred while rendering cluster settings for adapter {0}.  Updated settings will not be persisted."}
         ,{ FAC_ART+ART1416, MSGPREFIX_ART + "Error attempting to save cluster settings for adapter {0}.  Error {1}"}
         //Cluster coordination interactions
         ,{ FAC_ART+ART1417, MSGPREFIX_ART + "Node {0}: waiting on instance on server {1} to complete state change."}
         ,{ FAC_ART+ART1418, MSGPREFIX_ART + "Illegal overlap occurred in node {0}. Please increase setup timeout. Current setting: {1}, actual time: {2} seconds"}
         ,{ FAC_ART+ART1419, MSGPREFIX_ART + "Illegal overlap occurred in node {0}. Please increase execute timeout. Current setting: {1}, actual time: {2} seconds"}
         ,{ FAC_ART+ART1420, MSGPREFIX_ART + "Node {0}:Cluster registration terminated by remote instance."}
         ,{ FAC_ART+ART1421, MSGPREFIX_ART + "Node {0}: Automatically restoring registration."}
         /* General message */
         /* Messages of the format "Error retrieving the {0} alias : {1}. Reason : {2}" are used to generate the messages
         while attempting to access the alias for certain artifacts. Here the first argument always refers to the
         alias type like "KeyStore", "TrustStore", "SMTPS" etc. The second argument refers to the full name of the
         Resource for which the corresponding alias stored with the credential is in question.
         */
         ,{ FAC_ART+ART1422, MSGPREFIX_ART + "Error retrieving the {0} alias : {1}. Missing {0} alias : {1}."}
         ,{ FAC_ART+ART1423, MSGPREFIX_ART + "Error retrieving the {0} alias : {1}. Reason : {2}"}
         // Error occurred while creating/accessing/storing the keys and/or certificates for a KeyStore Alias or accessing
         // the certificate for a TrustStore Alias. Here the first argument refers to the unique ARTIFACT name combined with the alias  name
         ,{FAC_ART+ART1424, MSGPREFIX_ART + "Error retrieving the alias : {0}." }
         //Error loading the SSL Contexts (KeyManagers and TrustManagers) using the setup service. Here the first argument is the name of the
         // the KeyStore/TrustStore for which the KeyManagers/TrustManagers could not be retrieved.
         // The second argument is the reason for the failure.
         ,{FAC_ART+ART1425, MSGPREFIX_ART + "Error loading the KeyManagers for KeyStore alias : {0}. Reason : {1}."}
         ,{FAC_ART+ART1426, MSGPREFIX_ART + "Error loading the TrustManagers for TrustStore alias : {0}. Reason : {1}."}
         // Failure to create the SSL Client Context. The argument is the failure reason.
         ,{FAC_ART+ART1427, MSGPREFIX_ART + "Error creating SSL Client Context. Reason : {0}."}
         // Error accessing all the TrustStore/KeyStore Alias names even though the Password Store alias is accessibile.
         // Here the argument is the reason for the failure
         ,{FAC_ART+ART1428, MSGPREFIX_ART + "Error getting all TrustStore Alias.Reason : {0}."}
         ,{FAC_ART+ART1429, MSGPREFIX_ART + "Error getting all KeyStore Alias. Reason : {0}."}
         //The first argument in the following message refers to the KeyStore Alias name whose keys are in question. The second one
         // refers to the reason.
         ,{FAC_ART+ART1430, MSGPREFIX_ART + "Error getting the Keys in KeyStore Alias : {0}. Reason : {1}."}
         //Error getting the Tenant Package. Reason : {0}."
         ,{FAC_ART+ART1431, MSGPREFIX_ART + "Error getting the Tenant Package. Reason : {0}."}
         //The first argument refers to the exception trace
         ,{FAC_ART+ART1432, MSGPREFIX_ART + "Asset Initialization task submit got Rejected. Exception: {0}."}

         // Here begins the INFO section INFO ALERT
         , { FAC_ART+ART1500, MSGPREFIX_ART + "{0} Started."}
         , { FAC_ART+ART1501, MSGPREFIX_ART + "{0} Completed."}
         , { FAC_ART+ART1502, MSGPREFIX_ART + "{0}"} 

         // Generic messages for instance disablement
         , { FAC_ART+ART1850, MSGPREFIX_ART + "Sending ISM status of {0} for node {1} of type {2}."}

         /* Cluster Handling code ends */

         // OData external entity messages
         ,{ FAC_ART+ART800, MSGPREFIX_ART + "Failed to retrieve External Entities on Connection: {0}. Reason: {1}."}
         ,{ FAC_ART+ART801, MSGPREFIX_ART + "Failed to retrieve External Entity Properties  for an Entity: {0}  on Connection: {1}. Reason: {2}."}
         ,{ FAC_ART+ART802, MSGPREFIX_ART + "Failed to create OData Adapter Services for the External Entity: {0}.  Reason: {1}."}
         ,{ FAC_ART+ART803, MSGPREFIX_ART + "Unable to get the MetadataProvider for AdapterType: {0} of an EntityType: {1}. Check whether the EntityMetadataProvider is registered or not."}
         ,{ FAC_ART+ART804, MSGPREFIX_ART + "Error  creating OData Adapter Services for an External Entities.  Reason: {0}."}
         ,{ FAC_ART+ART805, MSGPREFIX_ART + "Adapter template is not registered for Operation: {0}."}
         ,{ FAC_ART+ART806, MSGPREFIX_ART + "Error occurs in Java to Edm Type Mappings. Reason: {0}."}
         ,{ FAC_ART+ART815, MSGPREFIX_ART + "Error occurs in the Edm Simple Type name for Class: {0}."}
         ,{ FAC_ART+ART807, MSGPREFIX_ART + "Retrieved the Collection of External Entities for External Entity Type: {0} using Connection Alias: {1}. "}
         ,{ FAC_ART+ART808, MSGPREFIX_ART + "EntityMetadataProvider registered for Adapter: {0} for an External Entity Type: {1}."}
         ,{ FAC_ART+ART809, MSGPREFIX_ART + "Retrieved the Collection of Entity properties for an External Entity Type: {0} using Connection Alias: {1}."}
         ,{ FAC_ART+ART810, MSGPREFIX_ART + "Checking if there is registered Data Type Mapper in Adapter: {0} on an External Entity: {1} for an OData Version: {2}. "}
         ,{ FAC_ART+ART811, MSGPREFIX_ART + "Using the Default Data Type Mapper as there is no registered Mapper with the Adapter."}
         ,{ FAC_ART+ART812, MSGPREFIX_ART + "Creating OData Interactions for the External entity: {0}."}
         ,{ FAC_ART+ART813, MSGPREFIX_ART + "Creating OData Service for an Operation: {0} in {1}."}
         ,{ FAC_ART+ART814, MSGPREFIX_ART + "Successfully created OData Service: {0}."}
         ,{ FAC_ART+ART815, MSGPREFIX_ART + "Successfully created all OData Interactions for the External entity: {0}."}


         		/* Notification messages start */

		,{FAC_NOTIFICATION+ANOT3001, MSGPREFIX_NOTIFICATION+"Notification error during execution of {0}. Error: {1}."    },
		{FAC_NOTIFICATION+ANOT3002, MSGPREFIX_NOTIFICATION+"Notification error releasing connection for {0}. Error: {1}."   	},
        {FAC_NOTIFICATION+ANOT3003, MSGPREFIX_NOTIFICATION+"Error creating notification object: Null argument on init call."   },
        {FAC_NOTIFICATION+ANOT3004, MSGPREFIX_NOTIFICATION+"Error creating notification object: NSName null."   },
        {FAC_NOTIFICATION+ANOT3005, MSGPREFIX_NOTIFICATION+"Error creating notification object: {0}. Publishable Document name not set."   },
        {FAC_NOTIFICATION+ANOT3006, MSGPREFIX_NOTIFICATION+"Error creating notification object: {0}. UUID not set."   },
        {FAC_NOTIFICATION+ANOT3007, MSGPREFIX_NOTIFICATION+"Illegal event type received: {0}."   },
        {FAC_NOTIFICATION+ANOT3008, MSGPREFIX_NOTIFICATION+"Error during notification event. Error: {0}."   },
        {FAC_NOTIFICATION+ANOT3009, MSGPREFIX_NOTIFICATION+"Error creating notification object {0}. Error: {1}."   },
        {FAC_NOTIFICATION+ANOT3010, MSGPREFIX_NOTIFICATION+"Error publishing notification {0}. Error: {1}."   },
        {FAC_NOTIFICATION+ANOT3011, MSGPREFIX_NOTIFICATION+"Existing transaction rolled back before execution of {0}."   },
        {FAC_NOTIFICATION+ANOT3012, MSGPREFIX_NOTIFICATION+"Notification error during execution of {0}. Error: {1} rolling back existing transaction."   },
        {FAC_NOTIFICATION+ANOT3013, MSGPREFIX_NOTIFICATION+"Notification error during execution of {0}. Error: {1} checking transaction."   },
        //Notification CRUD
        {FAC_NOTIFICATION+ANOT3014, MSGPREFIX_NOTIFICATION+"Notification {0} not Found."  },
        {FAC_NOTIFICATION+ANOT3015, MSGPREFIX_NOTIFICATION+"Unable to create notification {0}. Notification node already exists."  },
        {FAC_NOTIFICATION+ANOT3016, MSGPREFIX_NOTIFICATION+"Unable to create publishable document {0}. Error: {1}."  },
        {FAC_NOTIFICATION+ANOT3017, MSGPREFIX_NOTIFICATION+"Error creating notification object: {0}. Invalid package name: {1}."  },
        {FAC_NOTIFICATION+ANOT3018, MSGPREFIX_NOTIFICATION+"Error creating notification object: {0}. Invalid node name."  },
        {FAC_NOTIFICATION+ANOT3019, MSGPREFIX_NOTIFICATION+"Error creating notification object: {0}. Error: {1}."},
        {FAC_NOTIFICATION+ANOT3020, MSGPREFIX_NOTIFICATION+"Unable to get list of notification types supported by node {0}."},
        {FAC_NOTIFICATION+ANOT3021, MSGPREFIX_NOTIFICATION+"Unable to get notification node properties {0}."},
        {FAC_NOTIFICATION+ANOT3022, MSGPREFIX_NOTIFICATION+"Unable to update notification {0}. Error: Notification must be disabled."},
        {FAC_NOTIFICATION+ANOT3023, MSGPREFIX_NOTIFICATION+"Unable to update notification {0}."},
        
        {FAC_NOTIFICATION+ANOT3024, MSGPREFIX_NOTIFICATION+"Unable to delete notification {0}. Error: Notification must be disabled."},
        {FAC_NOTIFICATION+ANOT3025, MSGPREFIX_NOTIFICATION+"Unable to delete notification {0}."},

        {FAC_NOTIFICATION+ANOT3026, MSGPREFIX_NOTIFICATION+"Unable to copy notification {0}."},
        {FAC_NOTIFICATION+ANOT3027, MSGPREFIX_NOTIFICATION+"Unable to copy notification {0}. Error: nodeName is required."},
        {FAC_NOTIFICATION+ANOT3028, MSGPREFIX_NOTIFICATION+"Unable to copy notification {0}. Error: newNodeName is required."},
        {FAC_NOTIFICATION+ANOT3029, MSGPREFIX_NOTIFICATION+"Unable to copy notification {0}. Error: publishableDocumentName is required."},
        {FAC_NOTIFICATION+ANOT3030, MSGPREFIX_NOTIFICATION+"Unable to copy notification {0}. Error: newPkg is required."},
        {FAC_NOTIFICATION+ANOT3031, MSGPREFIX_NOTIFICATION+"Unable to copy notification {0}. Error: Invalid node name {1}."},
        {FAC_NOTIFICATION+ANOT3032, MSGPREFIX_NOTIFICATION+"Unable to copy notification {0}. Error: New name already exists {1}."},
        {FAC_NOTIFICATION+ANOT3033, MSGPREFIX_NOTIFICATION+"Unable to copy notification {0}. Error: New document name already exists {1}."},
        {FAC_NOTIFICATION+ANOT3034, MSGPREFIX_NOTIFICATION+"Unable to rename notification {0}. Error: Notification must be disabled."},
        {FAC_NOTIFICATION+ANOT3035, MSGPREFIX_NOTIFICATION+"Unable to rename notification {0}. Error: {1}."},
        {FAC_NOTIFICATION+ANOT3036, MSGPREFIX_NOTIFICATION+"Unable to find notification {0}."},
        {FAC_NOTIFICATION+ANOT3037, MSGPREFIX_NOTIFICATION+"Unable to get notification {0}. Error: Notification class name is not specified."},
        {FAC_NOTIFICATION+ANOT3038, MSGPREFIX_NOTIFICATION+"Error in Notification Callback:{0} notification {1}."},
        {FAC_NOTIFICATION+ANOT3039, MSGPREFIX_NOTIFICATION+"Missing required parameter on service: {0}"},
        
        {FAC_NOTIFICATION+ANOT3040, MSGPREFIX_NOTIFICATION+"Error creating notification object: {0}. Missing parameter: {1}."},
        {FAC_NOTIFICATION+ANOT3041, MSGPREFIX_NOTIFICATION+"Error creating notification object: {0}. Invalid Package Name {1}."},
        {FAC_NOTIFICATION+ANOT3042, MSGPREFIX_NOTIFICATION+"Error creating notification object: {0}. Invalid Service Name {1}."},
        {FAC_NOTIFICATION+ANOT3043, MSGPREFIX_NOTIFICATION+"Error deleting notification object. Invalid node name: {0}."},
        {FAC_NOTIFICATION+ANOT3044, MSGPREFIX_NOTIFICATION+"Error deleting notification object: {0}. Error: {1}."},
        
        {FAC_NOTIFICATION+ANOT3045, MSGPREFIX_NOTIFICATION+"Error deleting notification object: {0}. The specified node is not a Listener Notification node."},
        
        {FAC_NOTIFICATION+ANOT3046, MSGPREFIX_NOTIFICATION+"Unable to create document {0}. Error: {1}."},
        {FAC_NOTIFICATION+ANOT3047, MSGPREFIX_NOTIFICATION+"Unable to create notification {0}. Error deleting an existing record: {1}."},
        {FAC_NOTIFICATION+ANOT3048, MSGPREFIX_NOTIFICATION+"Unable to create notification {0}. The specified Listener does not exist: {1}."},
        {FAC_NOTIFICATION+ANOT3049, MSGPREFIX_NOTIFICATION+"Unable to create notification {0}. The specified notification template is not synchronous: {1}."},
        {FAC_NOTIFICATION+ANOT3050, MSGPREFIX_NOTIFICATION+"Unable to create notification {0}. The specified notification template is not asynchronous: {1}."},
        
        {FAC_NOTIFICATION+ANOT3051, MSGPREFIX_NOTIFICATION+"Unable to query properties for {0}. Invalid node name."},
        {FAC_NOTIFICATION+ANOT3052, MSGPREFIX_NOTIFICATION+"Unable to query properties for {0}. Error: {1}."},
        
        {FAC_NOTIFICATION+ANOT3053, MSGPREFIX_NOTIFICATION+"Unable to update notification {0}. Invalid node name."},
        {FAC_NOTIFICATION+ANOT3054, MSGPREFIX_NOTIFICATION+"Unable to update notification {0}. Error: {1}."},
        
        {FAC_NOTIFICATION+ANOT3055, MSGPREFIX_NOTIFICATION+"Error copying notification: {0}. Missing parameter: {1}."},
        {FAC_NOTIFICATION+ANOT3056, MSGPREFIX_NOTIFICATION+"Error copying notification: {0}. Invalid Package Name {1}."},
        {FAC_NOTIFICATION+ANOT3057, MSGPREFIX_NOTIFICATION+"Error updating notification object: {0}. Missing parameter: {1}."},
        {FAC_NOTIFICATION+ANOT3058, MSGPREFIX_NOTIFICATION+"Unable to copy notification {0}. Error: New node name is invalid {1}."},
        {FAC_NOTIFICATION+ANOT3059, MSGPREFIX_NOTIFICATION+"Error trying to enable notification {0}. Error: Listener not found {1}."},
        {FAC_NOTIFICATION+ANOT3060, MSGPREFIX_NOTIFICATION+"Error setting notification schedule property {0}"},
        {FAC_NOTIFICATION+ANOT3061, MSGPREFIX_NOTIFICATION+"Unable to move notification. Error: Invalid node name {0}."},
        {FAC_NOTIFICATION+ANOT3062, MSGPREFIX_NOTIFICATION+"Unable to move notification {0}. Error: Invalid Node Name Format."},
        {FAC_NOTIFICATION+ANOT3063, MSGPREFIX_NOTIFICATION+"Error moving notification: {0}. Error: Missing parameter: {1}."},
        {FAC_NOTIFICATION+ANOT3064, MSGPREFIX_NOTIFICATION+"Error moving notification: {0}. Error: Invalid Package Name {1}."},
        {FAC_NOTIFICATION+ANOT3065, MSGPREFIX_NOTIFICATION+"Unable to move notification {0}. Error: Src/Dest Node names not the same.{1}"},
        {FAC_NOTIFICATION+ANOT3066, MSGPREFIX_NOTIFICATION+"Unable to move notification {0}. Error: Notification must be disabled."},
        {FAC_NOTIFICATION+ANOT3067, MSGPREFIX_NOTIFICATION+"Unable to move notification {0}."},
        {FAC_NOTIFICATION+ANOT3068, MSGPREFIX_NOTIFICATION+"Unable to move notification {0}. Error: nodeName is required."},
        {FAC_NOTIFICATION+ANOT3069, MSGPREFIX_NOTIFICATION+"Unable to move notification {0}. Error: New node name is invalid {1}."},

        {FAC_NOTIFICATION+ANOT3100     , MSGPREFIX_NOTIFICATION +"Unable to obtain list of polling notifications for adapter type."},
        {FAC_NOTIFICATION+ANOT3101     , MSGPREFIX_NOTIFICATION +"Unable to obtain detailed information for polling notification."},
        {FAC_NOTIFICATION+ANOT3102     , MSGPREFIX_NOTIFICATION +"Unable to set status for polling notification."},
        {FAC_NOTIFICATION+ANOT3103     , MSGPREFIX_NOTIFICATION +"Unable to set schedule for polling notification."},

        {FAC_NOTIFICATION+ANOT3104     , MSGPREFIX_NOTIFICATION +"Unable to retrieve listener notification list. Missing parameter: {0}"},
        {FAC_NOTIFICATION+ANOT3105     , MSGPREFIX_NOTIFICATION +"Unable to set notification status. Missing parameter: {0}"},
        {FAC_NOTIFICATION+ANOT3106     , MSGPREFIX_NOTIFICATION +"Unable to set notification status. Notification not found: {0}"},
        {FAC_NOTIFICATION+ANOT3107     , MSGPREFIX_NOTIFICATION +"Unable to set notification status for {0}. Error: {1}"},
        {FAC_NOTIFICATION+ANOT3108     , MSGPREFIX_NOTIFICATION +"Unable to publish notification.  Message ID {0} exceeds maximum length of {1}."},


        {FAC_NOTIFICATION+ANOT3115     , MSGPREFIX_NOTIFICATION +"Errors occurred. {0} notifications reported errors while attempting to suspend.  See error log for details."},
        {FAC_NOTIFICATION+ANOT3116     , MSGPREFIX_NOTIFICATION +"Errors occurred. {0} notifications were not enabled.  See error log for details."},
        {FAC_NOTIFICATION+ANOT3117     , MSGPREFIX_NOTIFICATION +"Non-fatal errors encounter while disabling notification {0}. Details recorded in error log."},
        {FAC_NOTIFICATION+ANOT3118     , MSGPREFIX_NOTIFICATION +"Non-fatal errors encounter while suspending notification {0}. Details recorded in error log."},
        {FAC_NOTIFICATION+ANOT3119     , MSGPREFIX_NOTIFICATION +"Non-fatal errors encounter while stopping notification {0}. Details recorded in error log."},
        {FAC_NOTIFICATION+ANOT3120     , MSGPREFIX_NOTIFICATION +"{0} is not a valid node type for this operation."},
        {FAC_NOTIFICATION+ANOT3121     , MSGPREFIX_NOTIFICATION +"{0} is in an invalid state for the requested operation."},

        {FAC_NOTIFICATION+ANOT3131     , MSGPREFIX_NOTIFICATION +"Error in retrieving property value : {0}."},


        {FAC_NOTIFICATION+ANOT3125     , MSGPREFIX_NOTIFICATION +"Unable to recover repository resources for cluster coordination of notification {0}. Total retry  {1}. Error: {2}"},
        {FAC_NOTIFICATION+ANOT3126     , MSGPREFIX_NOTIFICATION +"Successfully recovered repository resources for cluster coordination of notification {0}.  Total retry {1}. "},
        {FAC_NOTIFICATION+ANOT3127     , MSGPREFIX_NOTIFICATION +"Error attempting to secure repository resources for cluster coordination of notification {0}. Will not try to recover since recovery option is disabled. Error: {1}"},
        {FAC_NOTIFICATION+ANOT3128     , MSGPREFIX_NOTIFICATION +"Error attempting to secure repository resources for cluster coordination of notification {0}. Will not try to recover since non recoverable exception received. Error: {1}"},

        {FAC_NOTIFICATION+ANOT3129     , MSGPREFIX_NOTIFICATION +"Error while publishing event to event bus. Event Type is: {0}. Error is: {1}"},
        {FAC_NOTIFICATION+ANOT3130     , MSGPREFIX_NOTIFICATION +"Publishing event to event bus. Event Type is: {0}."},
        /*
         * Set notification Externalization status
         */
        {FAC_NOTIFICATION+ANOT3132     , MSGPREFIX_NOTIFICATION +"Unable to set Publish Event status. Missing parameter: {0}"},
        {FAC_NOTIFICATION+ANOT3133     , MSGPREFIX_NOTIFICATION +"Unable to set Publish Event status. Notification not found: {0}"},
        {FAC_NOTIFICATION+ANOT3134     , MSGPREFIX_NOTIFICATION +"Unable to {0} Publish Event for notification: {1}"},
        {FAC_NOTIFICATION+ANOT3135     ,MSGPREFIX_NOTIFICATION +"Notification 'Disable' opeartion is requested by the user: {0}"},
        {FAC_NOTIFICATION+ANOT3136     ,MSGPREFIX_NOTIFICATION +"Notification 'Disable' request is not initiated by any user explicitly."},
        {FAC_NOTIFICATION+ANOT3137     , MSGPREFIX_NOTIFICATION +"Error Publishing event to Event Bus. Retries Remaining: {0}"},
        {FAC_NOTIFICATION+ANOT3138     , MSGPREFIX_NOTIFICATION +"Disabling publish to Event Bus of notificaiton: {0} after exceeding maximum retries."},
        {FAC_NOTIFICATION+ANOT3139     , MSGPREFIX_NOTIFICATION +"EventType Definition doesnt exists in the EventTypeStore for notification : {0}."},
        {FAC_NOTIFICATION+ANOT3140     , MSGPREFIX_NOTIFICATION +"Error checking the EventType definition exists in EventType Store. EventType: {0} Error : {1}"},
        {FAC_NOTIFICATION+ANOT3141     , MSGPREFIX_NOTIFICATION +"Pausing for {0} msec before next attempt to publish events to Event Bus."},
        {FAC_NOTIFICATION+ANOT3142     , MSGPREFIX_NOTIFICATION +"Unable to save runAsUser for the polling notification : {0}"},
        {FAC_NOTIFICATION+ANOT3143     , MSGPREFIX_NOTIFICATION +"Error executing Configured Service : {0}  for the polling notification : {1}"},

        	/* ============== Listener Messages =============== */
        {FAC_LISTENER+ALIS3201, MSGPREFIX_LISTENER+"Listener error during execution of {0}. Error: {1}."     },
        {FAC_LISTENER+ALIS3202, MSGPREFIX_LISTENER+"Listener error releasing connection for {0}. Error: {1}." },
        {FAC_LISTENER+ALIS3203, MSGPREFIX_LISTENER+"Error creating listener object: Null argument on init call." },
		{FAC_LISTENER+ALIS3204, MSGPREFIX_LISTENER+"Error creating listener object: NSName null."},
        {FAC_LISTENER+ALIS3207, MSGPREFIX_LISTENER+"Illegal event type received: {0}."},
        {FAC_LISTENER+ALIS3208, MSGPREFIX_LISTENER+"Error during listener event. Error: {0}."},
        {FAC_LISTENER+ALIS3209, MSGPREFIX_LISTENER+"Error creating listener object {0}. Error: {1}."},
        {FAC_LISTENER+ALIS3210, MSGPREFIX_LISTENER+"Error publishing listener {0}. Error: {1}."},
        {FAC_LISTENER+ALIS3211, MSGPREFIX_LISTENER+"Existing transaction rolled back before execution of {0}."},
        {FAC_LISTENER+ALIS3212, MSGPREFIX_LISTENER+"Listener error during execution of {0}. Error: {1} rolling back existing transaction."},
        {FAC_LISTENER+ALIS3213, MSGPREFIX_LISTENER+"Listener error during execution of {0}. Error: {1} checking transaction."},
        {FAC_LISTENER+ALIS3214, MSGPREFIX_LISTENER+"Listener {0} not Found."},
        {FAC_LISTENER+ALIS3215, MSGPREFIX_LISTENER+"Unable to create listener {0}. Listener node already exists."},
        {FAC_LISTENER+ALIS3217, MSGPREFIX_LISTENER+"Error creating listener object: {0}. Invalid package name: {1}."},
        {FAC_LISTENER+ALIS3218, MSGPREFIX_LISTENER+"Error creating listener object: {0}. Invalid node name."},
        {FAC_LISTENER+ALIS3219, MSGPREFIX_LISTENER+"Error creating listener object: {0}. Error: {1}."},
        {FAC_LISTENER+ALIS3220, MSGPREFIX_LISTENER+"Unable to get list of listener types supported by node {0}."},
        {FAC_LISTENER+ALIS3221, MSGPREFIX_LISTENER+"Unable to get listener node properties {0}."},
        {FAC_LISTENER+ALIS3223, MSGPREFIX_LISTENER+"Unable to update listener {0}: Error: {1}."},
        {FAC_LISTENER+ALIS3225, MSGPREFIX_LISTENER+"Unable to delete listener {0}: Error: {1}."},
        {FAC_LISTENER+ALIS3226, MSGPREFIX_LISTENER+"Unable to copy listener {0}: Error: {1}."},
        {FAC_LISTENER+ALIS3227, MSGPREFIX_LISTENER+"Unable to copy listener. Error: Source nodeName is required."},
        {FAC_LISTENER+ALIS3228, MSGPREFIX_LISTENER+"Unable to copy listener {0}. Error: newNodeName is required."},
        {FAC_LISTENER+ALIS3229, MSGPREFIX_LISTENER+"Unable to copy listener {0}. Error: publishableDocumentName is required."},
        {FAC_LISTENER+ALIS3230, MSGPREFIX_LISTENER+"Unable to copy listener {0}. Error: newPkg is required."},
        {FAC_LISTENER+ALIS3231, MSGPREFIX_LISTENER+"Unable to copy listener {0} to {1}. Error: Unable to get source listener node."},
        {FAC_LISTENER+ALIS3232, MSGPREFIX_LISTENER+"Unable to copy listener {0}. Error: New name already exists {1}."},
        {FAC_LISTENER+ALIS3235, MSGPREFIX_LISTENER+"Unable to rename listener {0}. Error: {1}."},
        {FAC_LISTENER+ALIS3236, MSGPREFIX_LISTENER+"Unable to find listener {0}."},
        {FAC_LISTENER+ALIS3237, MSGPREFIX_LISTENER+"Unable to get listener {0}. Error: Listener class name is not specified."},
        {FAC_LISTENER+ALIS3238, MSGPREFIX_LISTENER+"Error in Listener Callback:{0} notification {1}."},
        {FAC_LISTENER+ALIS3239, MSGPREFIX_LISTENER+"Missing required parameter on service: {0}"},
        
        {FAC_LISTENER+ALIS3240, MSGPREFIX_LISTENER+"Unable to retrieve listener data. No listener name specified."},
        {FAC_LISTENER+ALIS3241, MSGPREFIX_LISTENER+"Error retrieving listener: {0}. Error: {1}"},
        {FAC_LISTENER+ALIS3242, MSGPREFIX_LISTENER+"Unable to get listener properties for adapter: {0}, listener type: {1}."},
        {FAC_LISTENER+ALIS3243, MSGPREFIX_LISTENER+"Error retrieving listeners. Missing parameter: {0}"},
        {FAC_LISTENER+ALIS3244, MSGPREFIX_LISTENER+"Error setting listener status. Missing parameter: {0}"},
        {FAC_LISTENER+ALIS3245, MSGPREFIX_LISTENER+"Error retrieving listener types. Missing parameter: {0}"},
        {FAC_LISTENER+ALIS3246, MSGPREFIX_LISTENER+"Error retrieving listener types. Error: {0}"},
        {FAC_LISTENER+ALIS3247, MSGPREFIX_LISTENER+"Error deleting listener. Missing parameter: {0}"},
        {FAC_LISTENER+ALIS3248, MSGPREFIX_LISTENER+"Error deleting listener: {0}. Unable to find the node."},
        {FAC_LISTENER+ALIS3249, MSGPREFIX_LISTENER+"Error deleting listener: {0}."},
        {FAC_LISTENER+ALIS3250, MSGPREFIX_LISTENER+"Error setting properties for listener: {0}."},
        {FAC_LISTENER+ALIS3251, MSGPREFIX_LISTENER+"Invalid listener node name: {0}."},
        {FAC_LISTENER+ALIS3252, MSGPREFIX_LISTENER+"Unable to commit transaction for listener {0}. Error: {1}."},
        {FAC_LISTENER+ALIS3253, MSGPREFIX_LISTENER+"Listener {0} did not process notification."},
        {FAC_LISTENER+ALIS3254, MSGPREFIX_LISTENER+"Unable to set listener data. No listener name specified."},
        {FAC_LISTENER+ALIS3255, MSGPREFIX_LISTENER+"Unable to start listener: {0}. Cannot retrieve connection from connection node: {1}"},
        {FAC_LISTENER+ALIS3256, MSGPREFIX_LISTENER+"Unable to start listener: {0}. Error: {1}"},
        {FAC_LISTENER+ALIS3257, MSGPREFIX_LISTENER+"Exceeded max retries. Shutting down listener {0}. Error: {1}"},
        {FAC_LISTENER+ALIS3258, MSGPREFIX_LISTENER+"Fatal error in listener {0}. See error log for details"},
        {FAC_LISTENER+ALIS3259, MSGPREFIX_LISTENER+"Unable to enlist connection transactional resource"},
        {FAC_LISTENER+ALIS3260, MSGPREFIX_LISTENER+"Unable to commit transaction for listener {0}. Listener disabled"},
        {FAC_LISTENER+ALIS3261, MSGPREFIX_LISTENER+"Connection Node {0} not enabled."},
        {FAC_LISTENER+ALIS3262, MSGPREFIX_LISTENER+"Fatal error initiating transaction in listener {0}.  See error log for details"},
        {FAC_LISTENER+ALIS3263, MSGPREFIX_LISTENER+"Connection error while retrieving metadata in listener {0}.  See error log for details"},
        {FAC_LISTENER+ALIS3264, MSGPREFIX_LISTENER+"Unable to stop listener: {0}. Error: {1}"},
        {FAC_LISTENER+ALIS3265, MSGPREFIX_LISTENER+"Errors occurred. {0} listeners were not suspended.  See error log for details."},
        {FAC_LISTENER+ALIS3266, MSGPREFIX_LISTENER+"Errors occurred. {0} listeners were not enabled.  See error log for details."},
        {FAC_LISTENER+ALIS3267, MSGPREFIX_LISTENER+"Cannot update adapter-defined settings in suspended listener {0}."},
        {FAC_LISTENER+ALIS3268, MSGPREFIX_LISTENER+"{0} is in an invalid state for requested operation."},
        {FAC_LISTENER+ALIS3269, MSGPREFIX_LISTENER+"Unable to complete update. Setting connection for listener {0} is not supported."},
        {FAC_LISTENER+ALIS3270, MSGPREFIX_LISTENER+"Unable to create listener. Setting connection for listener type {0} is not supported."},
        {FAC_LISTENER+ALIS3271, MSGPREFIX_LISTENER+"Unable to create listener. Must specify connection for listener type {0}."},
        {FAC_LISTENER+ALIS3272, MSGPREFIX_LISTENER+"Unable to identify adapter for listener type {0}."},
        //clustereddd listener
        {FAC_LISTENER+ALIS3300, MSGPREFIX_LISTENER+"Unable to handle the state change event of the listener {0} acrosss the cluster"},
        {FAC_LISTENER+ALIS3301, MSGPREFIX_LISTENER+"Listener related event occurred in the cluster. Event key: {0} & Event Value: {1}"},
        {FAC_LISTENER+ALIS3302, MSGPREFIX_LISTENER+"Activating the listener {0} locally before any other cluster node"},
        {FAC_LISTENER+ALIS3303, MSGPREFIX_LISTENER+"Disabling the active listener : {0}"},
        {FAC_LISTENER+ALIS3304, MSGPREFIX_LISTENER+"Marking the listener {0} as Disabled"},
        {FAC_LISTENER+ALIS3305, MSGPREFIX_LISTENER+"Disabling the listener {0} locally"},
        {FAC_LISTENER+ALIS3306, MSGPREFIX_LISTENER+"Marking the listener {0} as Enabled"},
        {FAC_LISTENER+ALIS3307, MSGPREFIX_LISTENER+"Enabling the listener {0} locally"},
        {FAC_LISTENER+ALIS3308, MSGPREFIX_LISTENER+"Resuming the listener {0} locally"},
        {FAC_LISTENER+ALIS3309, MSGPREFIX_LISTENER+"Suspending the listener {0} locally"},
        {FAC_LISTENER+ALIS3310, MSGPREFIX_LISTENER+"Marking the listener {0} as Suspended"},
        {FAC_LISTENER+ALIS3311, MSGPREFIX_LISTENER+"The cluster event can't be acted upon since the listener {0} is not present"},
        {FAC_LISTENER+ALIS3312, MSGPREFIX_LISTENER+"unable to activate the listener {0}. "},
        {FAC_LISTENER+ALIS3313, MSGPREFIX_LISTENER+"Unable to perform the listener failover since the listener node {0} is not available."},
        {FAC_LISTENER+ALIS3314, MSGPREFIX_LISTENER+"Unable to perform the listener failover due to an error while accessing the listener state cache."}, 
        {FAC_LISTENER+ALIS3315, MSGPREFIX_LISTENER+"Unable to synchronize the listener {0} across the cluster since the shared cache isn't available."},
        {FAC_LISTENER+ALIS3316, MSGPREFIX_LISTENER+"Unable to mark the status as enabled after creating a listener thread"},
        {FAC_LISTENER+ALIS3317, MSGPREFIX_LISTENER+"Unable to make listener ClusterAware . Exception : {0}"},
        	{FAC_LISTENER+ALIS3700    , MSGPREFIX_LISTENER+ "{0} Invoked for Listener:{1}."}
	,	{FAC_LISTENER+ALIS3701    , MSGPREFIX_LISTENER+ "Default {0} Invoked for Listener:{1}."}
	,	{FAC_LISTENER+ALIS3702    , MSGPREFIX_LISTENER+ "Execution begin for Listener:{0}."}
	,	{FAC_LISTENER+ALIS3703    , MSGPREFIX_LISTENER+ "NotifyEvent Event:{1} invoked for Listener:{0}."}
	,	{FAC_LISTENER+ALIS3704    , MSGPREFIX_LISTENER+ "Execution finish for Listener:{0}."}
	,	{FAC_LISTENER+ALIS3705    , MSGPREFIX_LISTENER+ "Document publish for Listener:{0} UUID:{2} with MsgId:{1}."}
	,	{FAC_LISTENER+ALIS3707    , MSGPREFIX_LISTENER+ "useConnection Connection:{0} for Listener:{1}."}
	,	{FAC_LISTENER+ALIS3708    , MSGPREFIX_LISTENER+ "getConnection Connection:{0} for Listener:{1}."}
	,	{FAC_LISTENER+ALIS3709    , MSGPREFIX_LISTENER+ "Listener Manager waiting on Integration Server initialization."}
	,	{FAC_LISTENER+ALIS3710    , MSGPREFIX_LISTENER+ "Listener Manager initialization complete."}
	,	{FAC_LISTENER+ALIS3711    , MSGPREFIX_LISTENER+ "Register() Queued for Listener:{0}."}
	,	{FAC_LISTENER+ALIS3712    , MSGPREFIX_LISTENER+ "Error during listener execution."}
    ,   {FAC_LISTENER+ALIS3713    , MSGPREFIX_LISTENER+ "Warning: Unable to set Administrator access. Launching listener {0} with Default user access only."}
    ,   {FAC_LISTENER+ALIS3714    , MSGPREFIX_LISTENER+ "Launching listener {0}."}
    ,   {FAC_LISTENER+ALIS3715    , MSGPREFIX_LISTENER+ "Invalid call to useConnection() in {0}"}
    ,   {FAC_LISTENER+ALIS3716    , MSGPREFIX_LISTENER+ "Failed to retrieve connection for callback in listener {0}.  Error: {1}"}
    ,   {FAC_LISTENER+ALIS3717    , MSGPREFIX_LISTENER+ "Failure in shutdown callback in listener {0}.  Error: {1}"}
    ,   {FAC_LISTENER+ALIS3718    , MSGPREFIX_LISTENER+ "Failed to get the data from the Listener Data Store for listener {0}"}
    ,   {FAC_LISTENER+ALIS3719    , MSGPREFIX_LISTENER+ "Listener {0} initializing with the thread capacity: {1}"}
    ,   {FAC_LISTENER+ALIS3720    , MSGPREFIX_LISTENER+ "Listener thread going to wait state after launching worker thread. Listener Name: {0}"}
    ,   {FAC_LISTENER+ALIS3721    , MSGPREFIX_LISTENER+ "Listener thread waiting for the completion of worker threads. Listener Name: {0}"}
    ,   {FAC_LISTENER+ALIS3722    , MSGPREFIX_LISTENER+ "Worker thread {0} execution starts. Listener Name: {1}"}
    ,   {FAC_LISTENER+ALIS3723    , MSGPREFIX_LISTENER+ "Worker thread {0} execution completes. Listener Name: {1}"}
    ,   {FAC_LISTENER+ALIS3724    , MSGPREFIX_LISTENER+ "Worker thread {0} notifying the main listener thread"}
    ,   {FAC_LISTENER+ALIS3725, MSGPREFIX_LISTENER + "Error Registering Cache Event Listeners for ListenerStateStore cache. Error: {0}"}
    ,   {FAC_LISTENER+ALIS3726, MSGPREFIX_LISTENER + "Associated Listener : {0}  with the Notification : {1} is not found."}
    ,   {FAC_LISTENER+ALIS3727, MSGPREFIX_LISTENER + "Initialization of Listener : {0}  will be started in another thread."}
        ,{FAC_NOTIFICATION+ANOT3500      , MSGPREFIX_NOTIFICATION+ "{0} Invoked for Notification:{1} UUID:{2}."}
    ,   {FAC_NOTIFICATION+ANOT3501, MSGPREFIX_NOTIFICATION+ "Default {0} Invoked for Notification:{1} UUID:{2}."}
        ,{FAC_NOTIFICATION+ANOT3502      , MSGPREFIX_NOTIFICATION+ "Execution begin for Notification:{0} UUID:{1}."}
        ,{FAC_NOTIFICATION+ANOT3503      , MSGPREFIX_NOTIFICATION+ "NotifyEvent Event:{1} invoked for Notification:{0} UUID:{2}."}
        ,{FAC_NOTIFICATION+ANOT3504     , MSGPREFIX_NOTIFICATION+ "Execution finish for Notification:{0} UUID:{1}."}
     ,{FAC_NOTIFICATION+ANOT3505     , MSGPREFIX_NOTIFICATION+ "Document publish for Notification:{0} UUID:{2} with MsgId:{1}."}
        ,{FAC_NOTIFICATION+ANOT3506     , MSGPREFIX_NOTIFICATION+ "Duplicate document detected for Notification:{0} UUID:{2} with MsgId:{1}."}
     ,{FAC_NOTIFICATION+ANOT3507     , MSGPREFIX_NOTIFICATION+ "useConnection Connection:{0} for Notification:{1} UUID:{2}."}
     ,{FAC_NOTIFICATION+ANOT3508     , MSGPREFIX_NOTIFICATION+ "getConnection Connection:{0} for Notification:{1} UUID:{2}."}
     ,{FAC_NOTIFICATION+ANOT3509     , MSGPREFIX_NOTIFICATION+ "Notification Manager waiting on Integration Server initialization."}
     ,{FAC_NOTIFICATION+ANOT3510     , MSGPREFIX_NOTIFICATION+ "Notification Manager initialization complete."}
     ,{FAC_NOTIFICATION+ANOT3511     , MSGPREFIX_NOTIFICATION+ "Register() Queued for Notification:{0} UUID:{1}."}

	// Cluster coordination datahandling

    ,{FAC_NOTIFICATION+ANOT3527     , MSGPREFIX_NOTIFICATION+ "Ignoring request to start notification {0}"}
    ,{FAC_NOTIFICATION+ANOT3528     , MSGPREFIX_NOTIFICATION+ "Ignoring request to stop notification {0}"}
    ,{FAC_NOTIFICATION+ANOT3529     , MSGPREFIX_NOTIFICATION+ "Ignoring request to enable notification {0} "}
    ,{FAC_NOTIFICATION+ANOT3530     , MSGPREFIX_NOTIFICATION+ "Ignoring request to disable notification {0}"}
    ,{FAC_NOTIFICATION+ANOT3531     , MSGPREFIX_NOTIFICATION+ "Ignoring request to suspend notification {0}"}

    ,{FAC_NOTIFICATION+ANOT3532     , MSGPREFIX_NOTIFICATION+ "Ignoring request to resume notification {0}"}

        ,{FAC_NOTIFICATION+ANOT3533     , MSGPREFIX_NOTIFICATION+ "Error while executing Polling Notification {0}. Check if the notification is present in all clusters."}

  ,{FAC_NOTIFICATION+ANOT3534     , MSGPREFIX_NOTIFICATION+ "Polling notification schedule task configured runAsUser is : {0}"}
 ,{FAC_NOTIFICATION+ANOT3535    , MSGPREFIX_NOTIFICATION + "Initialization of  notification : {0}  will be started in another thread."},
        /* Adapter Service messages start */
        {FAC_ART_ADAPTERSVC+ASVC4000,MSGPREFIX_ADAPTERSVC+"Unable to invoke adapter service {0}. Unable to establish connection to connection {1}."},
        {FAC_ART_ADAPTERSVC+ASVC4001,MSGPREFIX_ADAPTERSVC+"Unable to invoke adapter service {0}. Connection.createInteraction() returned null on connection {1}."},
        {FAC_ART_ADAPTERSVC+ASVC4002,MSGPREFIX_ADAPTERSVC+"Unable to invoke adapter service {0} with connection {1}."},
        {FAC_ART_ADAPTERSVC+ASVC4003,MSGPREFIX_ADAPTERSVC+"Unable to rename adapter service name from {0} to {1}. Invalid old name."},
        {FAC_ART_ADAPTERSVC+ASVC4004,MSGPREFIX_ADAPTERSVC+"Invalid connection. Unable to change adapter service name from {0} to {1}. Invalid old name."},
        {FAC_ART_ADAPTERSVC+ASVC4005,MSGPREFIX_ADAPTERSVC+"Connection not available."},
        {FAC_ART_ADAPTERSVC+ASVC4006,MSGPREFIX_ADAPTERSVC+"Invalid adapter type {0}."},
        {FAC_ART_ADAPTERSVC+ASVC4007,MSGPREFIX_ADAPTERSVC+"Unable to get record factory bridge."},
        {FAC_ART_ADAPTERSVC+ASVC4008,MSGPREFIX_ADAPTERSVC+"Unable to get connection factory from connection."},
        {FAC_ART_ADAPTERSVC+ASVC4009,MSGPREFIX_ADAPTERSVC+"Unable to get record factory required for interaction input."},
        {FAC_ART_ADAPTERSVC+ASVC4010,MSGPREFIX_ADAPTERSVC+"Unable to get adapter record factory.  ConnectionFactory.getRecordFactory() returned null."},
        {FAC_ART_ADAPTERSVC+ASVC4011,MSGPREFIX_ADAPTERSVC+"Unable to connect to resource {0}.  The resource is already being used in a parent transaction."},
        {FAC_ART_ADAPTERSVC+ASVC4012,MSGPREFIX_ADAPTERSVC+"Unable to run adapter service. Error occurred when connecting to resource {0}. "},
        {FAC_ART_ADAPTERSVC+ASVC4013,MSGPREFIX_ADAPTERSVC+"Internal Error: Unable to nest connection states."},
        {FAC_ART_ADAPTERSVC+ASVC4014,MSGPREFIX_ADAPTERSVC+"Error while starting nested transaction.  The name {0} is already in use."},
        {FAC_ART_ADAPTERSVC+ASVC4015,MSGPREFIX_ADAPTERSVC+"Error(s) occurred while closing adapter connections."},
        {FAC_ART_ADAPTERSVC+ASVC4016,MSGPREFIX_ADAPTERSVC+"Error while completing service. A transaction {0} was not closed properly."},
        {FAC_ART_ADAPTERSVC+ASVC4017,MSGPREFIX_ADAPTERSVC+"Error while completing service. Ambiguous transaction state.  Two transactions appear to be in progress.  ({0} ,{1})."},
        {FAC_ART_ADAPTERSVC+ASVC4018,MSGPREFIX_ADAPTERSVC+"Error while closing transactions at service completion Error:{0}."},
        {FAC_ART_ADAPTERSVC+ASVC4019,MSGPREFIX_ADAPTERSVC+"Error while rolling back transaction Error:{0}."},
        {FAC_ART_ADAPTERSVC+ASVC4020,MSGPREFIX_ADAPTERSVC+"Unable to invoke adapter service {0}. Connection resource {1} not found."},
        {FAC_ART_ADAPTERSVC+ASVC4021,MSGPREFIX_ADAPTERSVC+"Unable to invoke adapter service {0}. Unable to get adapter service template."},
        {FAC_ART_ADAPTERSVC+ASVC4022,MSGPREFIX_ADAPTERSVC+"Unable to invoke adapter service {0}. Unable to get connection state on connection {1}."},
        {FAC_ART_ADAPTERSVC+ASVC4023,MSGPREFIX_ADAPTERSVC+"Unable to properly handle adapter connection error for connection {0}."},
        {FAC_ART_ADAPTERSVC+ASVC4024,MSGPREFIX_ADAPTERSVC+"Unable to invoke adapter service {0}. An error occurred on connection {1}. Unable to recover from connection error."},
        {FAC_ART_ADAPTERSVC+ASVC4025,MSGPREFIX_ADAPTERSVC+"Unable to invoke adapter service {0}. An error occurred on connection {1}."},
        {FAC_ART_ADAPTERSVC+ASVC4026,MSGPREFIX_ADAPTERSVC+"Unable to rollback transaction Error:{0}."},
        {FAC_ART_ADAPTERSVC+ASVC4027,MSGPREFIX_ADAPTERSVC+"Unable to create adapter service {0}. Invalid package name {1}."},
        {FAC_ART_ADAPTERSVC+ASVC4028,MSGPREFIX_ADAPTERSVC+"Unable to create adapter service {0}. Invalid service name."},
        {FAC_ART_ADAPTERSVC+ASVC4029,MSGPREFIX_ADAPTERSVC+"Unable to create adapter service {0} with connection {1}. Connection not found."},
        {FAC_ART_ADAPTERSVC+ASVC4030,MSGPREFIX_ADAPTERSVC+"Unable to create adapter service {0}."},
        {FAC_ART_ADAPTERSVC+ASVC4031,MSGPREFIX_ADAPTERSVC+"Unable to invoke adapter service {0}."},
        {FAC_ART_ADAPTERSVC+ASVC4032,MSGPREFIX_ADAPTERSVC+"Unable to find adapter service {0}."},
        {FAC_ART_ADAPTERSVC+ASVC4033,MSGPREFIX_ADAPTERSVC+"Retryable Error while closing transactions at service completion Error:{0}."},
        {FAC_ART_ADAPTERSVC+ASVC4034,MSGPREFIX_ADAPTERSVC+"Retryable Error(s) occurred while closing adapter connections."},
        {FAC_ART_ADAPTERSVC+ASVC4035,MSGPREFIX_ADAPTERSVC+"Error while completing service listener Error:{0}."},
        {FAC_ART_ADAPTERSVC+ASVC4036,MSGPREFIX_ADAPTERSVC+"Unable to commit transaction. Transaction state:{0} ."},
        {FAC_ART_ADAPTERSVC+ASVC4037,MSGPREFIX_ADAPTERSVC+"Unable to invoke adapter service {0} with connection {1}. Unable to create Input record."},
        {FAC_ART_ADAPTERSVC+ASVC4038,MSGPREFIX_ADAPTERSVC+"Unable to delete adapter service {0}."},
        {FAC_ART_ADAPTERSVC+ASVC4039,MSGPREFIX_ADAPTERSVC+"Unable to update adapter service {0}."},
        {FAC_ART_ADAPTERSVC+ASVC4040,MSGPREFIX_ADAPTERSVC+"Unable to create adapter service {0}. Adapter service node already exists."},
        {FAC_ART_ADAPTERSVC+ASVC4048,MSGPREFIX_ADAPTERSVC+"Unable to update adapter service {0}."},
        {FAC_ART_ADAPTERSVC+ASVC4049,MSGPREFIX_ADAPTERSVC+"Unable to retrieve connection from resource {0}. See error log for details."},
        {FAC_ART_ADAPTERSVC+ASVC4050,MSGPREFIX_ADAPTERSVC+"Unable to update adapter service {0}. Service either needs to be checked out or lock for edit before updating"},
        {FAC_ART_ADAPTERSVC+ASVC4051,MSGPREFIX_ADAPTERSVC+"Unable to update adapter service {0}. Check for write ACL before updating."},
        {FAC_ART_ADAPTERSVC+ASVC4052,MSGPREFIX_ADAPTERSVC+"Unable to invoke adapter service {0} with connection {1}. Error :{2}."},
        //OData Adapter Service messages
        {FAC_ART_ADAPTERSVC+ASVC4800,MSGPREFIX_ODATAADAPTERSVC+"Unable to invoke OData adapter service {0}. Unable to get OData Operation template."},
        {FAC_ART_ADAPTERSVC+ASVC4801,MSGPREFIX_ODATAADAPTERSVC+"Unable to invoke OData adapter service {0}. Unable to create Input record."},
        {FAC_ART_ADAPTERSVC+ASVC4802,MSGPREFIX_ODATAADAPTERSVC+"Unable to invoke OData adapter service {0}. Connection.createInteraction() returned null."},
        {FAC_ART_ADAPTERSVC+ASVC4803,MSGPREFIX_ODATAADAPTERSVC+"Unable to invoke OData adapter service {0}. An error occurred on connection {1}. Unable to recover from connection error."},
        {FAC_ART_ADAPTERSVC+ASVC4804,MSGPREFIX_ODATAADAPTERSVC+"Unable to invoke OData adapter service {0}."},
        
// Start connection diagnostic messages

{FAC_ART_CONNECTION+CONN5500, MSGPREFIX_CONNECTION+"Adding ConnectionDataNode {0} to cache."},
{FAC_ART_CONNECTION+CONN5501, MSGPREFIX_CONNECTION+"Removing ConnectionDataNode {0} from cache."},
{FAC_ART_CONNECTION+CONN5502, MSGPREFIX_CONNECTION+"Registering connection configuration {0}."},
{FAC_ART_CONNECTION+CONN5503, MSGPREFIX_CONNECTION+"Unregistering connection configuration {0}."},

{FAC_ART_CONNECTION+CONN5504, MSGPREFIX_CONNECTION+"Starting connection for adapter type {0}."},
{FAC_ART_CONNECTION+CONN5505, MSGPREFIX_CONNECTION+"Starting connection {0}."},
{FAC_ART_CONNECTION+CONN5506, MSGPREFIX_CONNECTION+"Adapter Runtime is not yet initialized. Delaying starting of connection {0}."},
{FAC_ART_CONNECTION+CONN5507, MSGPREFIX_CONNECTION+"Skipping start of connection {0}. Connection resource is already started."},
{FAC_ART_CONNECTION+CONN5508, MSGPREFIX_CONNECTION+"Skipping start of connection {0}. User has disabled this connection."},
{FAC_ART_CONNECTION+CONN5509, MSGPREFIX_CONNECTION+"Skipping start of connection {0}. Unknown reason."},

{FAC_ART_CONNECTION+CONN5510, MSGPREFIX_CONNECTION+"Stopping connection {0}."},
{FAC_ART_CONNECTION+CONN5511, MSGPREFIX_CONNECTION+"Stopping connection for adapter type {0}."},

{FAC_ART_CONNECTION+CONN5512, MSGPREFIX_CONNECTION+"Stopping connection in package {0}."},
{FAC_ART_CONNECTION+CONN5513, MSGPREFIX_CONNECTION+"Stopping all connections."},
{FAC_ART_CONNECTION+CONN5514, MSGPREFIX_CONNECTION+"Skipping stop of connection {0}. Connection resource is already stopped."},
{FAC_ART_CONNECTION+CONN5515, MSGPREFIX_CONNECTION+"Skipping stop of connection {0}. Unknown reason."},

{FAC_ART_CONNECTION+CONN5516, MSGPREFIX_CONNECTION+"Shutting down connection {0}."},

{FAC_ART_CONNECTION+CONN5517,MSGPREFIX_CONNECTION+"Creating connection manager properties: {0}."},

{FAC_ART_CONNECTION+CONN5518,MSGPREFIX_CONNECTION+"Handling adapter connection exception."},
{FAC_ART_CONNECTION+CONN5519,MSGPREFIX_CONNECTION+"Processing non-fatal connection exception."},
{FAC_ART_CONNECTION+CONN5520,MSGPREFIX_CONNECTION+"Connection is not a member of this resource. Ignore restart request."},
{FAC_ART_CONNECTION+CONN5521,MSGPREFIX_CONNECTION+"Handling fatal connection exception."},

{FAC_ART_CONNECTION+CONN5522,MSGPREFIX_CONNECTION+"Pausing for backoff timeout before next attempt to start connection: {0}."},


{FAC_ART_CONNECTION+CONN5523,MSGPREFIX_CONNECTION+"Received {0} event for connection callback for Node: {1}."},

        {FAC_ART_CONNECTION+CONN5524    , MSGPREFIX_CONNECTION+"Connection :{0} is interrupted by the Pool Interrupter."} ,
        {FAC_ART_CONNECTION+CONN5525    , MSGPREFIX_CONNECTION+"Error Checking the liveliness of Connection :{0}. Reason : {1}"} ,
        {FAC_ART_CONNECTION+CONN5526    , MSGPREFIX_CONNECTION+"Error Checking the liveliness of Connection :{0}. Reason : {1}. Resetting the Connection Pool."} ,
        {FAC_ART_CONNECTION+CONN5527	, MSGPREFIX_CONNECTION +"Initialization of connection {0} will be started in another thread."},

// End connection diagnostic

         /** ConnectionContoller add related Messages **/
         {FAC_ART_CONNECTION+CONN5000    , MSGPREFIX_CONNECTION+"Unable to retrieve and process connection properties from pipeline."},
         {FAC_ART_CONNECTION+CONN5001    , MSGPREFIX_CONNECTION+"Error processing connection property {0}. Unable to get property name."},
         {FAC_ART_CONNECTION+CONN5002    , MSGPREFIX_CONNECTION+"Error processing connection property {0}. Invalid value entered. The minimum string length is {1}."},
         {FAC_ART_CONNECTION+CONN5003    , MSGPREFIX_CONNECTION+"Error processing connection property {0}. Invalid value entered. The maximum string length is {1}."},
         {FAC_ART_CONNECTION+CONN5004    , MSGPREFIX_CONNECTION+"Error processing connection property {0}. "},
         {FAC_ART_CONNECTION+CONN5005    , MSGPREFIX_CONNECTION+"Unable to configure connection properties. Error occurred while processing connection properties."},
         {FAC_ART_CONNECTION+CONN5006    , MSGPREFIX_CONNECTION+"Unable to get list of connections for adapter type: {0}."},        
         {FAC_ART_CONNECTION+CONN5007    , MSGPREFIX_CONNECTION+"Unable to get list of connection types for adapter type: {0}."},
         {FAC_ART_CONNECTION+CONN5008    , MSGPREFIX_CONNECTION+"Unable to get properties for connection {0}."},
         {FAC_ART_CONNECTION+CONN5009    , MSGPREFIX_CONNECTION+"Unable to get connection properties for adapter: {0}, connection type: {1}."},
         {FAC_ART_CONNECTION+CONN5010    , MSGPREFIX_CONNECTION+"Invalid connection name. The connection name must have a valid folder name and node name."},
         {FAC_ART_CONNECTION+CONN5011    , MSGPREFIX_CONNECTION+"Unable to create new connection {0}."},
         {FAC_ART_CONNECTION+CONN5012    , MSGPREFIX_CONNECTION+"Unable to update connection {0}."},
         {FAC_ART_CONNECTION+CONN5013    , MSGPREFIX_CONNECTION+"Unable to find connection {0}."},
         {FAC_ART_CONNECTION+CONN5014    , MSGPREFIX_CONNECTION+"Unable to delete connection {0}."},
         {FAC_ART_CONNECTION+CONN5015    , MSGPREFIX_CONNECTION+"Unable to get connection manager properties."},
         {FAC_ART_CONNECTION+CONN5016    , MSGPREFIX_CONNECTION+"Unable to get configured values for connection manager."},
         {FAC_ART_CONNECTION+CONN5017    , MSGPREFIX_CONNECTION+"Error occurred while getting connection manager properties."},
         {FAC_ART_CONNECTION+CONN5018    , MSGPREFIX_CONNECTION+"Error getting connection properties."},
         {FAC_ART_CONNECTION+CONN5019    , MSGPREFIX_CONNECTION+ "Error getting connection metadata. Missing required parameter: adapterTypeName."},
         {FAC_ART_CONNECTION+CONN5020    , MSGPREFIX_CONNECTION+"Unable to process connection properties. Internal error."},
         {FAC_ART_CONNECTION+CONN5021    , MSGPREFIX_CONNECTION+ "Unable to process connection properties. Internal error."},
         {FAC_ART_CONNECTION+CONN5022    , MSGPREFIX_CONNECTION+"Cannot create connection {0}. Adapter type {1} does not exist."},
         {FAC_ART_CONNECTION+CONN5023    , MSGPREFIX_CONNECTION+"Unable to configure connection manager. No connection manager properties provided."},
         {FAC_ART_CONNECTION+CONN5024    , MSGPREFIX_CONNECTION+"Unable set connection {0} state to {1}. Invalid state specified."},
         {FAC_ART_CONNECTION+CONN5025    , MSGPREFIX_CONNECTION+"Unable to enable connection {0}."},
         {FAC_ART_CONNECTION+CONN5026    , MSGPREFIX_CONNECTION+"Unable to stop connection {0}."},
         {FAC_ART_CONNECTION+CONN5027    , MSGPREFIX_CONNECTION+"Unable to enable connection {0}. Connection is already enabled or is being shutdown."},
         {FAC_ART_CONNECTION+CONN5028    , MSGPREFIX_CONNECTION+"Unable to shutdown connection{0}. Connection is already disabled or in the process of being shutdown."},
         {FAC_ART_CONNECTION+CONN5029    , MSGPREFIX_CONNECTION+"Unable to disable connection {0}. Connection is already disabled."},
         {FAC_ART_CONNECTION+CONN5030    , MSGPREFIX_CONNECTION+"Unable to create connection {0}. Package {1} does not exist."},
         {FAC_ART_CONNECTION+CONN5031    , MSGPREFIX_CONNECTION+"Unable to delete connection {0}. Internal error."},        
         {FAC_ART_CONNECTION+CONN5032     , MSGPREFIX_CONNECTION+"Unable to set connection resource properties. Internal error: ConnectionPropertiesBridge not found."},        
         {FAC_ART_CONNECTION+CONN5033     , MSGPREFIX_CONNECTION+"Error disabling connection resources."},        
         {FAC_ART_CONNECTION+CONN5034     , MSGPREFIX_CONNECTION+"Connection type {0} does not exist in adapter {1}."}, 
         {FAC_ART_CONNECTION+CONN5035     , MSGPREFIX_CONNECTION+"Unable to create connection {0}. Internal error occurred while creating connection factory of type {1}."},
         {FAC_ART_CONNECTION+CONN5036     , MSGPREFIX_CONNECTION+"Unable to configure connection manager."}, 
         {FAC_ART_CONNECTION+CONN5037     , MSGPREFIX_CONNECTION+"Cannot create ResourceAdapterMetaData object. CCI Connection Factory is not an instance of WmConnectionFactory."}, 
         {FAC_ART_CONNECTION+CONN5039     , MSGPREFIX_CONNECTION+"Unable to find connection resource {0}. Resource name does not refer to a connection resource."},
         {FAC_ART_CONNECTION+CONN5040     , MSGPREFIX_CONNECTION+"Unable to get adapter service templates for connection {0}."},
         {FAC_ART_CONNECTION+CONN5041     , MSGPREFIX_CONNECTION+"Unable to get connection status for connection resource {0}."},
         {FAC_ART_CONNECTION+CONN5042     , MSGPREFIX_CONNECTION+"Unable to enable connection resource {0}."},
         {FAC_ART_CONNECTION+CONN5043     , MSGPREFIX_CONNECTION+"Unable to disable connection resource {0}."},
         {FAC_ART_CONNECTION+CONN5044     , MSGPREFIX_CONNECTION+"Unable to shutdown connection resource {0}."},
         {FAC_ART_CONNECTION+CONN5045     , MSGPREFIX_CONNECTION+"Unable to reconfigure connection {0}."},
         {FAC_ART_CONNECTION+CONN5046     , MSGPREFIX_CONNECTION+"Unable to get a connection to resource {0}. Resource not available."},
         {FAC_ART_CONNECTION+CONN5047     , MSGPREFIX_CONNECTION+"Unable to get a connection to resource {0}. Internal error occurred while restarting connection."},
         {FAC_ART_CONNECTION+CONN5048     , MSGPREFIX_CONNECTION+"Unable to get adapter service templates for connection resource {0}."},
         {FAC_ART_CONNECTION+CONN5049     , MSGPREFIX_CONNECTION+"Unable to reset adapter connection {0}. Connection {1} is not supported."},
         {FAC_ART_CONNECTION+CONN5050     , MSGPREFIX_CONNECTION+"Unable to reset adapter connection {0}. Unable to configure connection manager."},
         {FAC_ART_CONNECTION+CONN5051     , MSGPREFIX_CONNECTION+"Unable to reset adapter connection {0}. Adapter type {1} does not exist."},
         {FAC_ART_CONNECTION+CONN5052    , MSGPREFIX_CONNECTION+"Unable to create connection. Connection resource {0} is restarting."},
         {FAC_ART_CONNECTION+CONN5053     , MSGPREFIX_CONNECTION+"Unable to get a connection to resource {0}." },
         { FAC_ART_CONNECTION+CONN5054   , MSGPREFIX_CONNECTION+"Unable to reset adapter connection {0}."},
         {FAC_ART_CONNECTION+CONN5055     , MSGPREFIX_CONNECTION+"Unable to get adapter service templates for connection resource {0}." },
         {FAC_ART_CONNECTION+CONN5056   , MSGPREFIX_CONNECTION+"Unable to create connection for connection resource {0}, connection type {1}."},
         {FAC_ART_CONNECTION+CONN5057   , MSGPREFIX_CONNECTION+"Adapter Runtime was unable to initialize {0} connection resources for the adapter \"{1}\"."},
         {FAC_ART_CONNECTION+CONN5058    , MSGPREFIX_CONNECTION+"Adapter Runtime was unable to stop {0} connection resources for the adapter \"{1}\"."},
         {FAC_ART_CONNECTION+CONN5059    , MSGPREFIX_CONNECTION+"Adapter Runtime was unable to stop connection resources for the {0} adapter types."},
         {FAC_ART_CONNECTION+CONN5060   , MSGPREFIX_CONNECTION+"Unable get properties for connection resource {0}."},
         /** ConnectionContoller end related Messages **/
         { FAC_ART_CONNECTION+CONN5061,MSGPREFIX_CONNECTION+ "Unable to configure Connection Manager: Poolable property not set."},       
         { FAC_ART_CONNECTION+CONN5062,MSGPREFIX_CONNECTION+ "Unable to find connection {0}: error {1}."},       

         { FAC_ART_CONNECTION+CONN5063,MSGPREFIX_CONNECTION+ "Unable to start connection {0}: after {1} attempt(s)."},       
         { FAC_ART_CONNECTION+CONN5064,MSGPREFIX_CONNECTION+ "Cannot reconfigure connection {0}: it must be disabled first."},       
         { FAC_ART_CONNECTION+CONN5065,MSGPREFIX_CONNECTION+ "Cannot delete connection {0}: it must be disabled first."},       
         { FAC_ART_CONNECTION+CONN5066,MSGPREFIX_CONNECTION+ "Exception encountered processing {0} connection callback method. The {1} operation will proceed."},    
         { FAC_ART_CONNECTION+CONN5067,MSGPREFIX_CONNECTION+ "Unknown callback event type received on connection node: {0}"},    
         { FAC_ART_CONNECTION+CONN5068,MSGPREFIX_CONNECTION+ "Exception encountered processing {0} connection callback method."},    
         { FAC_ART_CONNECTION+CONN5069,MSGPREFIX_CONNECTION+ "Cannot create connection factory for connection {0}. Adapter type {1} does not exist."},    
         { FAC_ART_CONNECTION+CONN5070,MSGPREFIX_CONNECTION+ "Exception encountered creating the connection factory for connection {0}."},    
         { FAC_ART_CONNECTION+CONN5071,MSGPREFIX_CONNECTION+ "A non-fatal exception was encountered attempting to unregister {0}. The operation will proceed. See the error log for more details."},    
         { FAC_ART_CONNECTION+CONN5072,MSGPREFIX_CONNECTION+ "Adapter service {0} cannot use connection {1}. The adapter service and connection are from different adapters."},    
         { FAC_ART_CONNECTION+CONN5073,MSGPREFIX_CONNECTION+ "Adapter service {0} cannot use connection {1}. The connection is already being used by a listener."},
         { FAC_ART_CONNECTION+CONN5074,MSGPREFIX_CONNECTION+ "\"{0}\" is not a valid connection name for adapter {1}"},
         {FAC_ART_CONNECTION+CONN5075,MSGPREFIX_CONNECTION + "Listener {0} cannot use connection {1}. The connection is already being used by an adapter service or polling notification."},
         {FAC_ART_CONNECTION+CONN5076,MSGPREFIX_CONNECTION + "Polling notification {0} cannot use connection {1}. The connection is already being used by a listener."},
         {FAC_ART_CONNECTION+CONN5077,MSGPREFIX_CONNECTION + "Adapter service {0} cannot use connection {1}. The connection does not support this adapter service template."},
         {FAC_ART_CONNECTION+CONN5078,MSGPREFIX_CONNECTION+ "Minimum pool size must not be greater than maximum pool size."},
         {FAC_ART_CONNECTION+CONN5079, MSGPREFIX_CONNECTION + "Exception encountered while removing  {0} connection from Connection cache."},
         { FAC_ART_CONNECTION+CONN5080,MSGPREFIX_CONNECTION + "Exception encountered while updating connection {0}."},
         {FAC_ART_CONNECTION+CONN5081, MSGPREFIX_CONNECTION + "Porting connection {0} from version {1} to version {2}"},
         {FAC_ART_CONNECTION+ CONN5082, MSGPREFIX_CONNECTION + "Ported connection {0} from version {1} to version {2}"},
         {FAC_ART_CONNECTION+ CONN5083, MSGPREFIX_CONNECTION + "Invalid value {0} specified for {1} property, hence using default value as {2}"},
         {FAC_ART_CONNECTION+ CONN5084, MSGPREFIX_CONNECTION + "Cannot get the Connection Statistics for connection: {0}. The connection state should be enabled."},
         {FAC_ART_CONNECTION+ CONN5085,MSGPREFIX_CONNECTION + "Pool Increment size must not be greater than maximum pool size."},
         {FAC_ART_CONNECTION+ CONN5087, MSGPREFIX_CONNECTION + "Error validating the connection Property : {0}. Minimum Length constraint is violated."},
         {FAC_ART_CONNECTION+ CONN5086, MSGPREFIX_CONNECTION + "Error validating the connection Property : {0}. Invalid value specified."},
         {FAC_ART_CONNECTION+ CONN5088, MSGPREFIX_CONNECTION + "Error validating the connection Property : {0}. Missing Required field : {1}."},
         {FAC_ART_CONNECTION+ CONN5089, MSGPREFIX_CONNECTION + "Error validating the connection Property : {0}. Maximum Length constraint is violated."},         
         {FAC_ART_CONNECTION+ CONN5090, MSGPREFIX_CONNECTION + "Minimum pool size shouldbe atleast one for configuring HeartBeat Interval."},
         {FAC_ART_CONNECTION+ CONN5091, MSGPREFIX_CONNECTION + "Invalid value {0} specified for HeartBeat Interval. Exceeds the maximum value of 2147483 seconds."},
         {FAC_ART_CONNECTION+ CONN5092, MSGPREFIX_CONNECTION + "Cancelled further retries for connection {0}: after {1} attempt(s). "}, 
         { FAC_ART_CONNECTION+ CONN5093, MSGPREFIX_CONNECTION + "Connection State : {0} is not saved for Connection : {1}." },
         { FAC_ART_CONNECTION+ CONN5094, MSGPREFIX_CONNECTION + "Error occurred. {0} connections were not disabled.  See error log for details." },
    };

    /**
     * Implements the abstract getContents that ListResourceBundle declares as protected. Widening
     * it to public is legal in an override and lets code outside ResourceBundle read the table
     * through a bundle instance.
     */
    @Override
	public Object[][] getContents() {
		// Returns the shared static array itself, with no copy, so every caller and
		// ResourceBundle's own lookup read the same rows. getString hands back the stored text
		// with its {0}-style placeholders intact. A key with no row here and none in any parent
		// bundle ends in MissingResourceException.
		return contents;
	}


    
}
