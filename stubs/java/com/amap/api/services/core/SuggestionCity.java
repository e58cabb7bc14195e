// Stand-in for the AMap SDK class SuggestionCity: a city suggested by a search; this stand-in never suggests any.
package com.amap.api.services.core;

public class SuggestionCity {
}
