package com.se.apps.data.mapper
