package com.cytelor.ambient.license

/**
 * 套餐信息
 */
data class PricingPlan(
    val title: String,         // 套餐标题
    val price: Double,         // 套餐价格
    val description: String    // 套餐描述
)
