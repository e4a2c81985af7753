package com.se.apps.util.extension
