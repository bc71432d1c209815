/*
 * Groups string keys for the API layer; one covers user info.
 */
package com.cyleto.common.https.api

object Api {
    //============================ 用户相关 ========================================
    // 用户信息
    const val USER_INFO = "user_info"
}
