package com.cyleto.common.utils

import java.math.BigDecimal

object UtilsBigDecimal {

    const val DECIMAL_POINT_NUMBER = 2 // 金额处理精确到小数点后几位

    /**
     * 加法操作， 默认保留两位小数（截断）
     */
    @JvmStatic
    fun add(d1: Double, d2: Double): Double {
        // valueOf goes through Double.toString, so add(0.1, 0.2) gives 0.3. ROUND_DOWN truncates
        // toward zero: add(0.1, 0.006) gives 0.1.
        return BigDecimal.valueOf(d1).add(BigDecimal.valueOf(d2))
            .setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_DOWN).toDouble()
    }

    /**
     * 减法操作， 默认保留两位小数（截断）
     */
    @JvmStatic
    fun sub(d1: Double, d2: Double): Double {
        return BigDecimal.valueOf(d1).subtract(BigDecimal.valueOf(d2))
            .setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_DOWN).toDouble()
    }

    /**
     * 乘法操作， 保留 decimalPoint 位小数（截断）
     */
    @JvmStatic
    fun mul(d1: Double, d2: Double, decimalPoint: Int): Double {
        return BigDecimal.valueOf(d1).multiply(BigDecimal.valueOf(d2))
            .setScale(decimalPoint, BigDecimal.ROUND_DOWN).toDouble()
    }

    /**
     * 除法操作， 默认保留两位小数（截断）
     */
    @JvmStatic
    fun div(d1: Double, d2: Double): Double {
        // A zero divisor throws ArithmeticException. div(10.0, 3.0) gives 3.33.
        return BigDecimal.valueOf(d1).divide(BigDecimal.valueOf(d2), DECIMAL_POINT_NUMBER, BigDecimal.ROUND_DOWN)
            .toDouble()
    }
}
