// Stand-in for the obfuscated helper w9.m_2 from a bundled SDK; not the real library. f(a, b) is
// the smaller of its two arguments (InterstitialAds uses it to cap the retry exponent at 6).
package w9;

public final class m_2 {

    private m_2() {
    }

    public static double f(double a, double b) {
        return Math.min(a, b);
    }
}
