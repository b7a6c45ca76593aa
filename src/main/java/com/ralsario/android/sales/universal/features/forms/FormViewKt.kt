package com.ralsario.android.sales.universal.features.forms
