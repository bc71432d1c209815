/*
 * Does Double arithmetic through BigDecimal, converting each operand with valueOf and cutting
 * results toward zero with ROUND_DOWN, mostly to DECIMAL_POINT_NUMBER places.
 */
package com.cyleto.common.utils

import java.math.BigDecimal

object UtilsBigDecimal {

    const val DECIMAL_POINT_NUMBER = 2 // 金额处理精确到小数点后几位

    /**
     * 加法操作， 默认保留两位小数（截断）
     */
    @JvmStatic
    fun add(augend: Double, addend: Double): Double {
        return BigDecimal.valueOf(augend).add(BigDecimal.valueOf(addend))
            .setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_DOWN).toDouble()
    }

    /**
     * 减法操作， 默认保留两位小数（截断）
     */
    @JvmStatic
    fun sub(minuend: Double, subtrahend: Double): Double {
        return BigDecimal.valueOf(minuend).subtract(BigDecimal.valueOf(subtrahend))
            .setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_DOWN).toDouble()
    }

    /**
     * 乘法操作， 保留 decimalPoint 位小数（截断）
     */
    @JvmStatic
    fun mul(multiplicand: Double, multiplier: Double, decimalPoint: Int): Double {
        // The scale comes from decimalPoint here; mul(1.005, 3.0, 2) truncates 3.015 to 3.01.
        return BigDecimal.valueOf(multiplicand).multiply(BigDecimal.valueOf(multiplier))
            .setScale(decimalPoint, BigDecimal.ROUND_DOWN).toDouble()
    }

    /**
     * 除法操作， 默认保留两位小数（截断）
     */
    @JvmStatic
    fun div(dividend: Double, divisor: Double): Double {
        // Division truncates to two places in one step: div(10.0, 3.0) gives 3.33 and div(-10.0,
        // 3.0) gives -3.33. A zero divisor throws ArithmeticException.
        return BigDecimal.valueOf(dividend).divide(BigDecimal.valueOf(divisor), DECIMAL_POINT_NUMBER, BigDecimal.ROUND_DOWN)
            .toDouble()
    }
}
