package app.ambient.compose

import com.cytelor.ambient.license.PricingPlan

/**
 * One-argument lambdas that the callers' R8 build grouped in one class, picked by [kind]. Kind 12: a pricing
 * plan as the cache stores it, "title|price|description" (PricingLoadSuspendLambda reads it back).
 */
class d2_2(private val kind: Int) : (Any?) -> CharSequence {
    override fun invoke(value: Any?): CharSequence {
        require(kind == 12) { "kind $kind" }
        val plan = value as PricingPlan
        return "${plan.title}|${plan.price}|${plan.description}"
    }
}
