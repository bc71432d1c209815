package com.lanvevio.user.ui.searchtype.bean

/**
 * Rent search filter, passed to FilterActivity as JSON. An empty field is not sent.
 */
class SearchFilterBean(
    var rent: String = "",
    var house: String = "",
    var advantage: String = "",
    var orientation: String = "",
    var renting_type: String = "",
    var city: String = "",
    var select: String = "",
    var area: String = "",
    var street: String = "",
    var initial_area: String = ""
)
