/*
 * Translates between the bus route strategy enum, a small integer index, and the csy code stored
 * in the current bus search result held by RouteSearchModel. getCurrentBusStrategyIndex reads that
 * code as an index, and indexToStrategy turns an index back into a RoutePlanByBusStrategy, falling
 * back to RECOMMEND.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.entity.pb.Bus;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;

public class BusStrategyUtils {

    /**
     * Returns 0 when there is no bus result or it carries no csy value, and 2 for a csy value
     * outside the listed cases. For example, csy 3 gives index 4, which indexToStrategy maps to
     * NO_SUBWAY.
     */
    public static int getCurrentBusStrategyIndex() {
        int index = 0;

        Bus bus = RouteSearchModel.getInstance().busResult;
        if (bus != null && bus.hasOption()) {
            Bus.Option option = bus.getOption();
            if (option != null && option.hasCsy()) {
                switch (option.getCsy()) {
                    case 3:
                        index = 4;
                        break;

                    case 5:
                        index = 2;
                        break;

                    case 6:
                        index = 3;
                        break;

                    case 7:
                        index = 0;
                        break;

                    case 8:
                        index = 1;
                        break;

                    default:
                        index = 2;
                        break;
                }
            }
        }

        return index;
    }

    /**
     * Transform strategy index to type
     */
    public static RoutePlanByBusStrategy indexToStrategy(int index) {
        // Index 0 and any value outside 1 to 4, including negatives, fall through to RECOMMEND.
        switch (index) {
            case 1:
                return RoutePlanByBusStrategy.LESS_TIME;

            case 2:
                return RoutePlanByBusStrategy.LESS_STOP;

            case 3:
                return RoutePlanByBusStrategy.LESS_WALK;

            case 4:
                return RoutePlanByBusStrategy.NO_SUBWAY;

            case 0:
            default:
                return RoutePlanByBusStrategy.RECOMMEND;
        }
    }

    public static int strategyToIndex(RoutePlanByBusStrategy value) {
        int result = 0;
        // LESS_TIME, RECOMMEND and any other constant all give 0.
        switch (value) {
            case LESS_STOP:
                result = 1;
                break;

            case LESS_WALK:
                result = 2;
                break;

            case NO_SUBWAY:
                result = 3;
                break;
            case LESS_TIME:
                result = 0;
                break;
            default:
                result = 0;
                break;
        }

        return result;
    }

    public static void normalizeStrategy(RoutePlanByBusStrategy value) {
        // Returns at once for the five strategies that indexToStrategy can produce.
        if (value == RoutePlanByBusStrategy.RECOMMEND || value == RoutePlanByBusStrategy.LESS_TIME
                || value == RoutePlanByBusStrategy.LESS_STOP || value == RoutePlanByBusStrategy.LESS_WALK
                || value == RoutePlanByBusStrategy.NO_SUBWAY) {
            return;
        } else {
            value = RoutePlanByBusStrategy.RECOMMEND;
        }
    }

}
