package com.se.apps;

public final class BuildConfig {
}
