/*
 * Fills two fields of an existing PremiumProgramFragment through independent static setters that
 * may run in either order.
 */
package com.priravik.priravik.feature.premium;

import com.priravik.priravik.analytics.PromoListener;

public final class PremiumProgramFragmentInjector {
    public static void setProgramInfo(PremiumProgramFragment instance, PremiumPresenter programInfo) {
        instance.premiumPresenter = programInfo;
    }

    /**
     * Despite the parameter name, the PromoListener is stored in promoCodeAnalytics.
     */
    public static void setProgramPayment(PremiumProgramFragment instance, PromoListener programPayment) {
        instance.promoCodeAnalytics = programPayment;
    }
}
