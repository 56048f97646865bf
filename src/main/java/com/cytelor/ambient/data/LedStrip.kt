package com.cytelor.ambient.data

/** 无信号时默认应用的灯效。 */
const val NO_SIGNAL_DEFAULT_RECIPE = "cozy_warm"
