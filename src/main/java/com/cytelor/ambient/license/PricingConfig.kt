/*
 * Bundles a list of pricing plans with a WeChat ID, a QR image URL and a payment-method label, and
 * the companion's default() builds a fixed three-plan configuration.
 */
package com.cytelor.ambient.license

/**
 * 价格配置
 */
data class PricingConfig(
    val plans: List<PricingPlan>,
    val wechatId: String,      // 微信号
    val wechatQrUrl: String,   // 微信二维码图片URL
    val paymentMethod: String = "微信转账"
) {
    companion object {
        /**
         * Builds a new instance on every call, with plans ordered single-device monthly,
         * single-device yearly, then two-device yearly.
         */
        fun default(): PricingConfig {
            return PricingConfig(
                plans = listOf(
                    PricingPlan("单机月卡", 5.9, "1台机器 30天有效期"),
                    PricingPlan("单机年卡", 39.0, "1台机器 365天有效期（推荐）"),
                    PricingPlan("双机年卡", 59.0, "2台机器 365天有效期（性价比最高）")
                ),
                wechatId = "demo_seller_id",
                wechatQrUrl = "",
                paymentMethod = "微信转账"
            )
        }
    }
}
