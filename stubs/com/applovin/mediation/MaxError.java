// Stand-in for the AppLovin MAX error (com.applovin.mediation.MaxError); not the real SDK. The app
// only passes it through, so it declares no getters; implementations describe themselves in
// toString().
package com.applovin.mediation;

public interface MaxError {
}
