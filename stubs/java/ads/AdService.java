// Stand-in for the ad service, which isn't rebuilt here: it never has an ad to show.
package ads;

public class AdService {

    public static boolean isInterstitialReady() {
        return false;
    }
}
