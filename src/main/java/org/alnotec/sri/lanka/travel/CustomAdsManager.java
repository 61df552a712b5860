/*
 * Chooses which network serves banners, interstitials, entry ads and exit ads, and drives
 * CustomAds objects to show them. init must run first: it reads resource arrays that map network
 * codes to keys and values, and may pick a weighted random alternate code set (winnerToShowAds)
 * whose values override the base ones. It then resolves each default network by walking a
 * comma-separated priority list in returnNextAvailable. The preload and launch methods fill param0
 * to param3 from currentAdCodes and reuse the banner or interstitial object when its running
 * network matches. Exit mode, set by setExiting, caps exit interstitials and asks MainActivity to
 * confirm the exit.
 */
package org.alnotec.sri.lanka.travel;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Manager class for Ads library
 */

public class CustomAdsManager {

    public static final String[] BLOCKED_NETWORKS_SET = {"applovin", "appbrain"};
    /**
     * Names in this set are rejected by returnNextAvailable only when it resolves a network with a
     * nonzero skimming number.
     */
    public static final Set<String> BLOCKED_NETWORKS_FOR_WINNER =
            new HashSet<>(Arrays.asList(BLOCKED_NETWORKS_SET));

    private String hash;
    private String packageName; //app package name
    private final int maxExitInterstitials = 1; //maximum number of times exit interstitial appears
    private int countExitInterstitialsShown = 0; //increments every time an exit interstitial is shown
    /**
     * Name last passed to preloadInterstitial; preloadExitInterstitial and
     * preloadNormalInterstitial skip a repeat preload of that same name.
     */
    String preloadedInterstitial;
    CustomAds currentInterstitialNetwork;
    CustomAds currentBannerNetwork;
    /**
     * Parsed into delayBetweenAds at the end of init; with "0" the cool-down branch in
     * launchInterstitial does not run unless delayBetweenAds is changed afterwards.
     */
    private static String defaultDelayBetweenAds = "0";
    public int delayBetweenAds;
    /**
     * Index chosen by whoShowsTheseAds: 0 keeps the app's own codes, k selects the arrays
     * ad_keys_k and ad_values_k.
     */
    public int winnerToShowAds;

    public String defaultBannerNetwork = "";
    public String defaultInterstitialNetwork = "";
    public String defaultExitInterstitial = "";
    public String exitInterstitial = "";
    public String entryInterstitial = "";
    private String runningBannerNetwork;
    public String  mopubBannerID        = "";
    public String  mopubInterstitialID  = "";
    public String  mopubExitInterstitialID = "";

    public String leadboltExitID = "";

    private Context context;

    private boolean userIsExiting = false;
    /**
     * Cleared for delayBetweenAds milliseconds after each launch, so interstitial launches in that
     * window are skipped.
     */
    private boolean isInterstitialActive = true;
    private ImplementedAdnetworks allowedAdNetworks   = new ImplementedAdnetworks();
    /**
     * Maps keys of the form name_mode, such as abc_1, to the resource key under which that
     * network's code is stored; every getCode and setCode lookup goes through it.
     */
    private customHashMap adnetworksEquivalenza       = new customHashMap();
    /**
     * Codes from the winner's arrays; with a nonzero skimming number, returnNextAvailable also
     * requires a code here.
     */
    private customHashMap winnerAdCodes               = new customHashMap();
    /**
     * Codes used for ad requests: the base arrays, overlaid with winnerAdCodes when a winner was
     * drawn, and updated by setNetworkId.
     */
    private customHashMap currentAdCodes              = new customHashMap();


    @SuppressWarnings("unused")
    public enum set_network_matrix {MOPUB0, MOPUB1, DUMMY}

    @SuppressWarnings("unused")
    public enum ad_identifiers {
        DEFAULTBANNERNETWORK, DEFAULTEXITINTERSTITIAL,
        DEFAULTINTERSTITIALNETWORK, MOPUBBANNERID, MOPUBINTERSTITIALID, MOPUBEXITINTERSTITIALID,
        DUMMY
    }

    /**
     * Records which networks are usable for banners (mode 0) and for interstitials (mode 1), read
     * from entries of the form name_modes; "none" is added to both sets.
     */
    private class ImplementedAdnetworks {
        private Set<String> banners = new HashSet<String>();
        private Set<String> interstitials = new HashSet<String>();

        void init(String[] codici) {
            interstitials.add("none");
            banners.add("none");
            for (int i = 0; i < codici.length; i++) {
                // An entry "abc_0_1" splits into abc, 0 and 1 and adds abc to both sets; an entry
                // without an underscore is ignored.
                if (codici[i].contains("_")) {
                    String[] val = codici[i].split("_");
                    if (contains(val, "0")) {
                        banners.add(val[0]);
                    }
                    if (contains(val, "1")) {
                        interstitials.add(val[0]);
                    }
                }
            }
        }

        /**
         * Any mode other than 0 or 1 gives false, so mode 3 entries are not tracked here.
         */
        boolean isImplemented(String nome, int mode) {
            if (mode == 0) return banners.contains(nome);
            if (mode == 1) return interstitials.contains(nome);
            return false;
        }

    }

    /**
     * Makes launchInterstitial and the listener callbacks end in MainActivity.confirmExit once the
     * exit ad is skipped, over its limit, failed or dismissed.
     */
    public void setExiting(boolean mode) {
        userIsExiting = mode;
    }

    /**
     * method used to load configuration from $/res
     *
     * @param ctx
     *            current android context
     *
     */
    public void init(Context ctx) {
        // context is later cast to MainActivity when the user is exiting, so it has to be that
        // activity.
        context = ctx;
        packageName = context.getApplicationContext().getPackageName();
        // Both arrays are read by the same index, so entry i of ad_keys_0 is the storage key for
        // network i of available_ad_networks, and ad_keys_0 needs at least as many entries.
        adnetworksEquivalenza = getAdnetworksEquivalenza(context.getResources().getStringArray(R.array.available_ad_networks), context.getResources().getStringArray(R.array.ad_keys_0));
        allowedAdNetworks.init(context.getResources().getStringArray(R.array.available_ad_networks));

        Toast.makeText(context, "Fetching data. Please wait.", Toast.LENGTH_LONG).show();
        currentAdCodes = grabsAdNetworkCodesFromStrings("0", currentAdCodes);
        winnerToShowAds = whoShowsTheseAds(0);

        // With a winner, defaults are first resolved from the base codes with skimming 0; the
        // winner values are then merged in and resolution below runs again with the winner number,
        // so a winner default that fails its checks falls back to the base default.
        if (winnerToShowAds != 0) {
            winnerAdCodes = grabsAdNetworkCodesFromStrings(String.valueOf(winnerToShowAds), winnerAdCodes);
            loadTheOldWay_Data(currentAdCodes);
            loadTheOldWay_Behavior(currentAdCodes);
            // mergeTwoHashMaps writes into its first argument, so currentAdCodes is changed in
            // place and winner values replace base values on equal keys.
            currentAdCodes = mergeTwoHashMaps(currentAdCodes, winnerAdCodes);
        }

        // Without a winner this is the only resolution, done with skimming 0.
        loadTheOldWay_Data(currentAdCodes);
        loadTheOldWay_Behavior(currentAdCodes, winnerToShowAds);

        exitInterstitial = defaultExitInterstitial;
        final String activateEntryAds = context.getResources().getString(R.string.activateEntryAds);
        // "1" reuses the default interstitial network; any other value is taken as a network name
        // and kept only if implemented for interstitials; otherwise the empty name makes
        // launchEntryInterstitial do nothing.
        if (activateEntryAds.equals("1")) {
            entryInterstitial = defaultInterstitialNetwork;
        } else if (allowedAdNetworks.isImplemented(activateEntryAds, 1)) {
            entryInterstitial = activateEntryAds;
        } else {
            entryInterstitial = "";
        }

        delayBetweenAds = Integer.parseInt(defaultDelayBetweenAds);

    }

    /**
     * For "abc_0_1" at index i this stores abc_0 and abc_1, both pointing at chiavi[i]; mode 3 is
     * handled the same way, so every mode of one network shares one storage key.
     */
    private customHashMap getAdnetworksEquivalenza(String[] codici, String[] chiavi) {
        customHashMap hm = new customHashMap();
        for (int i = 0; i < codici.length; i++) {
            if (codici[i].contains("_")) {
                String[] val = codici[i].split("_");
                if (contains(val, "0")) {
                    hm.put(val[0] + "_0", chiavi[i]);
                }
                if (contains(val, "1")) {
                    hm.put(val[0] + "_1", chiavi[i]);
                }
                if (contains(val, "3")) {
                    hm.put(val[0] + "_3", chiavi[i]);
                }
            }
        }
        return hm;
    }

    /**
     * Reads parallel key and value arrays of one code set into hashm, creating it if null; set 0
     * uses the compiled arrays, other numbers are looked up by name at runtime.
     */
    private customHashMap grabsAdNetworkCodesFromStrings(String number, customHashMap hashm) {
        String[] keys = null, codes = null;
        if (hashm == null) {
            hashm = new customHashMap();
        }

        if (number.equals("0")) {
            keys = context.getResources().getStringArray(R.array.ad_keys_0);
            codes = context.getResources().getStringArray(R.array.ad_values_0);
        } else {
            keys = getArrayStringResourceByName("ad_keys_" + number, "array");
            if (keys != null) {
                codes = getArrayStringResourceByName("ad_values_" + number, "array");
            }
        }
        // codes stays null whenever keys is null, so keys.length is read only when both arrays
        // exist; a missing array or a length mismatch returns hashm unchanged.
        if (codes == null || keys.length != codes.length) {
            return hashm;
        }
        for (int i = 0; i < keys.length; i++) {
            hashm.put(keys[i], codes[i]);
        }

        return hashm;
    }

    /**
     * setCode succeeds only for a name_mode key listed in adnetworksEquivalenza, after which the
     * ID fields are refreshed; the defaults are not re-resolved here.
     */
    public void setNetworkIdRealOperation(String name, String code, int mode) {
        // cerco gli id standard
        if (currentAdCodes.setCode(name + "_" + mode, code)) {
            loadTheOldWay_Data(currentAdCodes);
        } else if (name.equals("startappdev")) {
            // Fallback for this one name, stored raw under its own key rather than through the
            // lookup.
            currentAdCodes.put("startAppDeveloperID", code);
        }
    }

    /**
     * Mode 2 is treated as interstitial mode 1, and an empty code is ignored so it cannot clear a
     * stored one.
     */
    public void setNetworkId(String name, String code, int mode) {
        if (mode == 2) mode = 1;
        if (code.length() > 0) {
            setNetworkIdRealOperation(name, code, mode);
        }
    }

    // stabilisce qual'è la rete di default per banner e interstitial
    private void loadTheOldWay_Behavior(customHashMap localData, int mode) {
        // 0
        defaultBannerNetwork = returnNextAvailable(localData.get("defaultBannerNetwork"), 0, defaultBannerNetwork, mode);

        // 1
        defaultExitInterstitial = returnNextAvailable(localData.cget("defaultExitInterstitial"), 1, defaultExitInterstitial, mode);

        // 1
        defaultInterstitialNetwork = returnNextAvailable(localData.cget("defaultInterstitialNetwork"), 1, defaultInterstitialNetwork, mode);
    }

    /**
     * Resolves with skimming 0, so winnerAdCodes and the blocked set are not consulted.
     */
    private void loadTheOldWay_Behavior(customHashMap localData) {
        loadTheOldWay_Behavior(localData, 0);
    }

    /**
     * Tries the given priority list for banners; if no name qualifies the default stays, and the
     * result tells whether it changed.
     */
    boolean setupNewBannerNetwork(String newNetwork) {
        String tempNetwork = defaultBannerNetwork;
        defaultBannerNetwork = returnNextAvailable(newNetwork, 0, tempNetwork);
        return !defaultBannerNetwork.equals(tempNetwork); // true if a new network is set
    }

    // deals with the correct banner and interstitial APIs
    private void loadTheOldWay_Data(customHashMap localData) {
        // Missing keys give "" through cget; the keys must match the resource keys exactly,
        // including mopubInsterstitialID as written.
        mopubBannerID = localData.cget("mopubBannerID");
        mopubInterstitialID = localData.cget("mopubInsterstitialID");
        mopubExitInterstitialID = localData.cget("mopubExitInterstitialID");
    }

    /**
     * Copies every entry of map2 into map1, overwriting shared keys, and returns map1 itself
     * rather than a new map.
     */
    customHashMap mergeTwoHashMaps(customHashMap map1, customHashMap map2) {
        for (String key : map2.keySet()) {
            map1.put(key, map2.get(key));
        }
        return map1;
    }

    /**
     * Public form with skimming 0, so only implementation and currentAdCodes decide.
     */
    public String returnNextAvailable(String networkPriority, int mode, String currentNetwork) {
        return returnNextAvailable(networkPriority, mode, currentNetwork, 0);
    }

    // networks in the blocked list may not be used for a skimming winner
    private boolean returnNextAvailableSpecialChecks(String name, int mode) {
        // The result depends only on the name; the second argument does not affect it.
        return !(BLOCKED_NETWORKS_FOR_WINNER.contains(name));
    }


    /**
     * returns the network name to be used for next the ad request.
     *
     * @param networkPriority comma-separated network names, sorted according to priority
     * @param currentNetwork
     *            current running network: the network we are also launching the
     *            request for
     * @param mode
     *          is the network needed for banner ads or interstitial ads or exit interstitial ads
     * @return <b>s</b> -- current available network name.
     */
    private String returnNextAvailable(String networkPriority, int mode, String currentNetwork, int skimming) {
        // controlla tutta la lista
        if ((networkPriority != null) && (networkPriority.length() > 0)) {
            // Names are tried in list order and the first that qualifies is returned; with
            // "x,none,y" where x has no code, "none" is returned and y is never tried.
            for (String name : networkPriority.split(",")) {
                if (name.equals("none")) {
                    return name;
                }

                boolean supportedLocally = false;
                boolean supportedLocally_specialMode = true;
                // A name qualifies when it is implemented for the mode and has a nonempty code in
                // currentAdCodes; with skimming above 0 it also needs a code in winnerAdCodes and
                // must be outside the blocked set.
                boolean supportedGlobally = allowedAdNetworks.isImplemented(name, mode);


                if(supportedGlobally){
                    supportedLocally = currentAdCodes.areCodesLoaded(name + "_" + mode);
                }
                if(skimming > 0){
                    if(supportedGlobally){
                        supportedLocally_specialMode = winnerAdCodes.areCodesLoaded(name + "_" + mode);
                    }
                }
                if(skimming > 0){
                    if(supportedLocally_specialMode)
                        supportedLocally_specialMode = returnNextAvailableSpecialChecks(name, skimming);
                }
                if (supportedGlobally && supportedLocally && (supportedLocally_specialMode)) {
                    return name;
                }
            }
        }
        // A null or empty list, or no qualifying name, keeps the caller's current network.
        return currentNetwork;
    }


    /**
     * creates a new banner with running banner network as network
     *
     *
     */
    public void createBanner(HashMap<String, Object> params) {
        createBanner(defaultBannerNetwork, params);
    }


    /**
     * creates a new banner with running banner network as network
     * @param runningNetwork name of network we need the banner for (must be banner: not interstitial - not exit interstitial)
     *
     */
    public void createBanner(String runningNetwork, HashMap<String, Object> params) {
        // Returns without touching params when the network is not implemented for banners.
        if (!allowedAdNetworks.isImplemented(runningNetwork, 0)) {
            return;
        }
        // param0 to param3 each get the code stored for network_i; modes the network lacks give
        // "".
        for (int i = 0; i <= 3; i++) {
            params.put("param" + i, currentAdCodes.getCode(runningNetwork + "_" + i));
        }
        // A first placeholder object exists so getRunningNetwork can be compared below.
        if (currentBannerNetwork == null) {
            currentBannerNetwork = new CustomAds(context);
        }
        // Because CustomAds always reports "" as its running network, any nonempty name differs
        // here, so the old banner object is destroyed on each call.
        if (!currentBannerNetwork.getRunningNetwork().equals(runningNetwork)) {
            destroyBanner();
            runningBannerNetwork = runningNetwork;
        }
        // For dummy_ad_network the existing object is kept and asked for the banner; other names
        // get a fresh object whenever the running name differs.
        if (!runningNetwork.equals("dummy_ad_network")) {
            if(!currentBannerNetwork.getRunningNetwork().equals(runningNetwork)){
                currentBannerNetwork = createCurrentNetworkObject(runningNetwork);
            }
        }
        currentBannerNetwork.createBanner(params);
        return;
    }

    /**
     * destroys current banner network
     *
     */
    public void destroyBanner() {
        // Does nothing when no banner object exists; the field is not cleared, so the destroyed
        // object stays referenced.
        if (currentBannerNetwork != null) {
            currentBannerNetwork.destroyThis();
        }
    }

    /**
     * preloads an interstitial with the respective network passed as
     * argument
     *
     * @param network
     *            the name of the network we intend on preloading an
     *            interstitial for.
     * @param params ad parameters; param0 to param3 are filled with the network codes
     */
    public void preloadInterstitial(String network, HashMap<String, Object> params) {
        for (int i = 0; i <= 3; i++) {
            params.put("param" + i, currentAdCodes.getCode(network + "_" + i));
        }
        if (currentInterstitialNetwork == null) {
            currentInterstitialNetwork = new CustomAds(context);
        }
        // Reuse order: the banner object if it runs this network, then the current interstitial
        // object, otherwise a new one, which is null for dummy_network.
        if(currentBannerNetwork != null && currentBannerNetwork.getRunningNetwork().equals(network))
            currentInterstitialNetwork = currentBannerNetwork;
        else if(currentInterstitialNetwork != null && currentInterstitialNetwork.getRunningNetwork().equals(network)){
            currentInterstitialNetwork = currentInterstitialNetwork;
        } else {
            currentInterstitialNetwork = createCurrentNetworkObject(network);
        }

        if (currentInterstitialNetwork != null) { // the dummy network has no object
            currentInterstitialNetwork.preloadInterstitial(params);
        }
        // Recorded even when no object was made, so the preload helpers will not repeat a preload
        // of this name.
        preloadedInterstitial = network;

    }

    /**
     * The name dummy_network maps to no object; callers check for null before use.
     */
    private CustomAds createCurrentNetworkObject(String name){
        if(name.equals("dummy_network")){
            return null;
        }
        return new CustomAds(context);
    }

    /**
     * Same object choice as preloadInterstitial, but it ignores the cool-down and exit limit and
     * does not record preloadedInterstitial.
     */
    public void launchEntryAd(String network, HashMap<String, Object> params) {
        for (int i = 0; i <= 3; i++) {
            params.put("param" + i, currentAdCodes.getCode(network + "_" + i));
        }
        if (currentInterstitialNetwork == null) {
            currentInterstitialNetwork = new CustomAds(context);
        }
        if(currentBannerNetwork != null && currentBannerNetwork.getRunningNetwork().equals(network))
            currentInterstitialNetwork = currentBannerNetwork;
        else if(currentInterstitialNetwork != null && currentInterstitialNetwork.getRunningNetwork().equals(network)){
        } else {
            currentInterstitialNetwork = createCurrentNetworkObject(network);
        }

        if (currentInterstitialNetwork != null) { // the dummy network has no object
            currentInterstitialNetwork.launchEntryAd(params);
        }

    }

    /**
     * launches the already preloaded interstitial if no interstitial is
     * supported or if no interstitial is setted default will be executed
     *
     */
    public void launchInterstitial() {
        // Uses the default interstitial network with fresh empty params.
        launchInterstitial(defaultInterstitialNetwork, new HashMap<String, Object>());
    }

    public void launchInterstitial(String network) {
        launchInterstitial(network, new HashMap<String, Object>());
    }

    /**
     * launches the already preloaded interstitial with the already selected
     * network
     *
     * @param params ad parameters; param0 to param3 are filled with the network codes
     *
     */
    private void launchInterstitial(String network, HashMap<String, Object> params) {
        // During the cool-down the ad is skipped, but an exiting user still gets the exit
        // confirmation.
        if(!isInterstitialActive) { //must skip interstitial
            if(userIsExiting){
                ((MainActivity)context).confirmExit();
            }
            return;
        }
        if(userIsExiting){ //exit interstitial mode
            // With maxExitInterstitials 1, the first exit attempt shows an ad and counts it; the
            // second goes straight to confirmExit.
            if(countExitInterstitialsShown>=maxExitInterstitials){ //it's already shown maxExitInterstitials times: must exit
                ((MainActivity)context).confirmExit();
                return;
            }
        }

        for (int i = 0; i <= 3; i++) {
            params.put("param" + i, currentAdCodes.getCode(network + "_" + i));
        }
        if (currentInterstitialNetwork == null) {
            currentInterstitialNetwork = new CustomAds(context);
        }
        if(currentBannerNetwork != null && currentBannerNetwork.getRunningNetwork().equals(network))
            currentInterstitialNetwork = currentBannerNetwork;
        else if(currentInterstitialNetwork != null && currentInterstitialNetwork.getRunningNetwork().equals(network)){
            currentInterstitialNetwork = currentInterstitialNetwork;
        } else {
            currentInterstitialNetwork = createCurrentNetworkObject(network);
        }
        if (currentInterstitialNetwork != null) { // the dummy network has no object
            currentInterstitialNetwork.launchInterstitial(params);
        }

        // Counted even when the network had no object and nothing was shown.
        if(userIsExiting){
             countExitInterstitialsShown++;
        }
        // Example: delayBetweenAds 30000 blocks launches for 30 seconds; new Handler() binds to
        // the calling thread's Looper, so this needs a thread that has one, such as the main
        // thread.
        if (delayBetweenAds > 0) {
            isInterstitialActive = false;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    isInterstitialActive = true;
                }
            }, delayBetweenAds);
        }

    }

    /* Mopub -----------------------------------------------------BEGIN */
    public class AdsManagerListener implements CustomAdsListener {
        /**
         * When exiting, a failed or dismissed exit ad both lead to confirmExit, so the exit
         * continues after the ad in either case.
         */
        public void interstitialFailedCallback(final String message) {
            if (userIsExiting) {
                ((MainActivity) context).confirmExit();
            }
        }
        public void interstitialDismissedCallback() {
            if (userIsExiting) {
                ((MainActivity) context).confirmExit();
            }
        }
        public void interstitialLoadedCallback() {
        }
        public void interstitialShownCallback() {
        }
        public void bannerRequestFailed(String message) {
        }
    }
    /* Mopub -----------------------------------------------------END */

    /**
     * call this when the Activity to which the Ads have to be linked to is Destroyed (ad even if its Alive)
     */
    public void onDestroy() {
        // Destroys both objects without clearing the fields; when an interstitial reused the
        // banner object, destroyThis runs twice on the same object.
        if (currentInterstitialNetwork != null) {
            currentInterstitialNetwork.destroyThis();
        }
        if (currentBannerNetwork != null) {
            currentBannerNetwork.destroyThis();
        }

    }

    public void onResumeInterstitial() {
        if (currentInterstitialNetwork != null) {
            currentInterstitialNetwork.onResumeInterstitial();
        }
    }


  public void launchEntryInterstitial() {
        // init leaves this empty when entry ads are off, and then no entry ad is launched.
        if (entryInterstitial != null && entryInterstitial.length() > 0) {
            launchInterstitial(entryInterstitial, new HashMap<String, Object>());
        }
    }

    public void launchExitInterstitial() {
        if (exitInterstitial != null && exitInterstitial.length() > 0) {
            launchInterstitial(exitInterstitial, new HashMap<String, Object>());
        }
    }

    public void preloadExitInterstitial() {
        // Skips the preload when the exit network is empty or was the last one preloaded.
        if (exitInterstitial != null && exitInterstitial.length() > 0 && (preloadedInterstitial == null || !(preloadedInterstitial.equals(exitInterstitial))) ) {
            preloadInterstitial(exitInterstitial, new HashMap<String, Object >());
        }
    }

    public void preloadNormalInterstitial() {
        // Preloads the default interstitial unless it was the last network preloaded.
        if (preloadedInterstitial == null || !(preloadedInterstitial.equals(defaultInterstitialNetwork)) ) {
            preloadInterstitial(defaultInterstitialNetwork, new HashMap<String, Object>());
        }
    }

    // picks which code set shows the ads, weighted by skimming_percentages; 0 means the app's own codes
    private int whoShowsTheseAds(int mode) {
        // Entry i of skimming_percentages is the chance in percent of code set i+1; slot 0 gets
        // the remainder of 100, so all slots sum to 100.
        String[] percentuali = getArrayStringResourceByName("skimming_percentages", "array");

        if (percentuali == null)
            return 0;

        int[] probabilities = new int[percentuali.length + 1];
        probabilities[0] = 100;

        for (int i = 0; i < percentuali.length; i++) {
            probabilities[0] = probabilities[0] - Integer.parseInt(percentuali[i]);
            probabilities[i + 1] = Integer.parseInt(percentuali[i]);
        }
        // Example: percentages ["10"] give slots 90 and 10; a draw from 0 to 100 picks 0 for 0..90
        // and 1 for 91..100, so slot 0 gets 91 of the 101 values.
        int distinct = randInt(0, 100);
        int total = 0;
        for (int x = 0; x < probabilities.length; x++) {
            total += probabilities[x];
            if (distinct <= total) {
                return x;
            }
        }
        return 0;
    }

    /**
     * Uniform integer from min to max inclusive; 0 and 100 give 101 possible values.
     */
    public static int randInt(int min, int max) {
        // NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
        Random rand = new Random();
        // nextInt is normally exclusive of the top value,
        // so add 1 to make it in, to include the max value
        return rand.nextInt((max - min) + 1) + min;
    }



    private String[] getArrayStringResourceByName(String aString, String resource) {
        try {
            // A name that is not found gives id 0, the lookup then throws, and the catch turns
            // that into null so callers treat the resource as absent.
            int id = context.getResources().getIdentifier(aString, resource, packageName);
            return context.getResources().getStringArray(id);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Holds codes under resource keys; getCode and setCode take a name_mode key and translate it
     * through adnetworksEquivalenza first.
     */
    public class customHashMap extends HashMap<String, String> {

        public String cget(String key) {
            String val = this.get(key);
            if (val == null) {
                return "";
            }
            return val;
        }

        public boolean areCodesLoaded(String nomeInterruttore) {
            return getCode(nomeInterruttore).length() != 0;
        }

        /**
         * Joins without a separator, so pass the name with its trailing underscore, for example
         * "abc_" and 1 for abc_1.
         */
        public boolean areCodesLoaded(String nomeModulo, int interruttore) {
            return areCodesLoaded(nomeModulo + interruttore);
        }

        public String getCode(String nomeInterruttore) {
            return cget(adnetworksEquivalenza.cget(nomeInterruttore));
        }

        public String getCode(String nomeModulo, int interruttore) {
            return getCode(nomeModulo + interruttore);
        }

        /**
         * Returns false without storing when the name_mode key has no mapping, which lets
         * setNetworkIdRealOperation try its fallback.
         */
        public boolean setCode(String nomeInterruttore, String valore) {
            String s = adnetworksEquivalenza.cget(nomeInterruttore);
            if (s.length() != 0) {
                put(adnetworksEquivalenza.cget(nomeInterruttore), valore);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Matches by reference or equals; a null key matches only a null element.
     */
    public static <T> boolean contains(T[] array, T key) {
        for (T t : array) {
            if ((t == key) || (key != null && key.equals(t))) {
                return true;
            }
        }

        return false;
    }

    // decodes an obfuscated ID: mode 0 adds two numbers, mode 1 does a text replacement
    private String returnUnencryptedID(String str, int mode) {
        // Mode 0 turns "a/b" of two integers into their sum as text, so "12/30" gives "42"; mode 1
        // turns "t/x/y" into t with every x replaced by y. Other shapes or modes return str
        // unchanged, and mode 1 has no null check.
        switch (mode) {
            case 0:
                if (str != null) {
                    if (str.contains("/")) {
                        String s[] = str.split("/");
                        if (s.length == 2) {
                            str = Integer.toString(Integer.parseInt(s[0]) + Integer.parseInt(s[1]));
                        }
                    }
                }
                break;
            case 1:
                if (str.contains("/")) {
                    String s[] = str.split("/");
                    if (s.length == 3) {
                        str = s[0].replace(s[1], s[2]);
                    }
                }
                break;
        }
        return str;
    }


}
