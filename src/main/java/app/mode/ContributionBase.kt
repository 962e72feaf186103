/*
 * Turns an amount and a city name into a contribution base using two separate bound tables, one
 * per function, both keyed on the same 13 city strings. Each branch keeps the amount when it lies
 * inside the city's range, caps it at the upper bound, and drops it to 0 below the lower bound
 * rather than raising it. Both functions are pure and share no state, so they can be called in any
 * order.
 */
package app.mode

object ContributionBase {
    /**
     * Clamps [money] to the city's range: below the lower bound gives 0,
     * above the upper bound gives the upper bound. Unknown cities give 0.
     */
    fun socialInsuranceBase(money: Double, city: String?): Double {
        // City names match only by exact string equality, so a null, a name with extra characters
        // such as a suffix or a space, or any city not listed falls past the when to the final
        // return 0.0.
        when (city) {
            "上海" -> {
                // Order matters: the lower test runs first with strict <, so exactly 5975.0 passes
                // it and is returned unchanged, while the upper test uses >=, where the edge
                // returns the same value either way. Example: 4000 gives 0, 10000 gives 10000,
                // 40000 gives 31014.
                return if (money < 5975.0) {
                    // Zeroing instead of clamping up makes the result jump: 5974.99 gives 0 but
                    // 5975 gives 5975. Negative amounts also land here.
                    0.0
                } else if (money >= 31014.0) {
                    31014.0
                } else {
                    // A NaN amount fails both comparisons and reaches this branch, so NaN is
                    // returned rather than 0.
                    money
                }
            }

            "北京" -> {
                return if (money < 5360.0) {
                    0.0
                } else if (money >= 28221.0) {
                    28221.0
                } else {
                    money
                }
            }

            "长沙" -> {
                return if (money < 2859.0) {
                    0.0
                } else if (money >= 15162.0) {
                    15162.0
                } else {
                    money
                }
            }

            "天津" -> {
                return if (money < 3364.0) {
                    0.0
                } else if (money >= 18969.0) {
                    18969.0
                } else {
                    money
                }
            }

            "南京" -> {
                return if (money < 3368.0) {
                    0.0
                } else if (money >= 19335.0) {
                    19335.0
                } else {
                    money
                }
            }

            "福州" -> {
                // 福州 has the lowest lower bound in this table, so 2000 is kept only here and gives
                // 0 in every other city of this function.
                return if (money < 1800.0) {
                    0.0
                } else if (money >= 17442.0) {
                    17442.0
                } else {
                    money
                }
            }

            "广州" -> {
                return if (money < 2100.0) {
                    0.0
                } else if (money >= 30876.0) {
                    30876.0
                } else {
                    money
                }
            }

            "济南" -> {
                return if (money < 3746.0) {
                    0.0
                } else if (money >= 18726.0) {
                    18726.0
                } else {
                    money
                }
            }

            "合肥" -> {
                return if (money < 3017.0) {
                    0.0
                } else if (money >= 15085.0) {
                    15085.0
                } else {
                    money
                }
            }

            "杭州" -> {
                return if (money < 3222.0) {
                    0.0
                } else if (money >= 17881.0) {
                    17881.0
                } else {
                    money
                }
            }

            "成都" -> {
                return if (money < 2193.0) {
                    0.0
                } else if (money >= 16445.0) {
                    16445.0
                } else {
                    money
                }
            }

            "太原" -> {
                return if (money < 3235.0) {
                    0.0
                } else if (money >= 16176.0) {
                    16176.0
                } else {
                    money
                }
            }

            "西安" -> {
                return if (money < 3121.0) {
                    0.0
                } else if (money >= 19710.0) {
                    19710.0
                } else {
                    money
                }
            }

            else -> {
            }
        }
        // Reached only through the empty else branch, since each listed city returns inside its
        // own branch.
        return 0.0
    }

    /**
     * Same clamping as [socialInsuranceBase], with a second set of per-city bounds.
     */
    fun housingFundBase(money: Double, city: String?): Double {
        // Same 13 city keys as socialInsuranceBase; with no else branch the when is a plain
        // statement and unmatched input drops through to the final return.
        when (city) {
            "上海" -> {
                // Lower bounds here are lower than in socialInsuranceBase. So 5000 in 上海 gives 5000 here
                // but 0 there, while the upper bound 31014 is shared.
                return if (money < 2480.0) {
                    0.0
                } else if (money >= 31014.0) {
                    31014.0
                } else {
                    money
                }
            }

            "北京" -> {
                // Bounds written as Int literals, like 2320 here, still compare numerically with
                // the Double amount through Double.compareTo(Int), while returned bounds are
                // written as Double, like 28221.0, because each branch must yield Double.
                return if (money < 2320) {
                    0.0
                } else if (money >= 28221.0) {
                    // 北京 shares its upper bound 28221 with socialInsuranceBase, so only the lower
                    // bound differs: 3000 gives 3000 here but 0 there.
                    28221.0
                } else {
                    money
                }
            }

            "长沙" -> {
                // This upper bound differs from socialInsuranceBase: 20000 in 长沙 gives 20000 here but 15162
                // there.
                return if (money < 1700) {
                    0.0
                } else if (money >= 26400) {
                    26400.0
                } else {
                    money
                }
            }

            "天津" -> {
                return if (money < 2050) {
                    0.0
                } else if (money >= 29730) {
                    29730.0
                } else {
                    money
                }
            }

            "南京" -> {
                return if (money < 2280) {
                    0.0
                } else if (money >= 34500) {
                    34500.0
                } else {
                    money
                }
            }

            "福州" -> {
                return if (money < 1720) {
                    0.0
                } else if (money >= 24120.0) {
                    24120.0
                } else {
                    money
                }
            }

            "广州" -> {
                // 广州's lower bound 2100 equals the one in socialInsuranceBase, so the two
                // functions agree below 30876 and differ only above it: 32000 gives 32000 here but
                // 30876 there.
                return if (money < 2100) {
                    0.0
                } else if (money >= 33786) {
                    33786.0
                } else {
                    money
                }
            }

            "济南" -> {
                return if (money < 1730) {
                    0.0
                } else if (money >= 27098) {
                    27098.0
                } else {
                    money
                }
            }

            "合肥" -> {
                return if (money < 1550.0) {
                    0.0
                } else if (money >= 24207.0) {
                    24207.0
                } else {
                    money
                }
            }

            "杭州" -> {
                return if (money < 2010) {
                    0.0
                } else if (money >= 32077) {
                    32077.0
                } else {
                    money
                }
            }

            "成都" -> {
                return if (money < 1780) {
                    0.0
                } else if (money >= 25499) {
                    25499.0
                } else {
                    money
                }
            }

            "太原" -> {
                return if (money < 1620) {
                    0.0
                } else if (money >= 21636.0) {
                    21636.0
                } else {
                    money
                }
            }

            "西安" -> {
                // As in every branch, an amount of exactly 1950 is kept and exactly 24829 returns
                // 24829.0, so both edges map onto themselves.
                return if (money < 1950) {
                    0.0
                } else if (money >= 24829) {
                    24829.0
                } else {
                    money
                }
            }
        }
        // Null or unlisted city, same as socialInsuranceBase.
        return 0.0
    }
}
