// Stand-in for play-services' Api (not served): a token naming an API for GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api {
}
