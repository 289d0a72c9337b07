/*
 * Keeps one CarRouteProvider per route that RouteParser splits out of a Cars result, and passes
 * render, focus and section-state requests to them by index. updateRoutes is the single path for
 * new data. The constructor calls it, it stores the Cars for traffic-digest lookups, and it reuses
 * existing providers by position, adding new ones only when the list is shorter than the parsed
 * routes. The index getters return an empty string for an index past the end instead of throwing.
 */
package com.baidu.platform.comapi.map.provider;

import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;
import com.baidu.platform.comapi.newsearch.converter.RouteParser;

import java.util.ArrayList;
import java.util.List;

public class MultiCarRouteProvider {
    private RouteParser routesSplitter;
    private List<CarRouteProvider> routeProviders;
    private Cars carsEntity;

    public MultiCarRouteProvider(Cars cars) {
        routesSplitter = new RouteParser();
        routeProviders = new ArrayList<>();
        updateRoutes(cars);
    }

    public String getRenderData(int index) {
        // Only the upper bound is checked, so an index at or beyond the provider count yields an
        // empty string.
        if (routeProviders.size() > index) {
            return routeProviders.get(index).getRenderData();
        }
        return "";
    }

    /**
     * The digest is read from the stored Cars, not from the providers, so the traffic count can
     * differ from getRoutesCount.
     */
    public String getTrafficId(int index) {
        if (carsEntity != null && carsEntity.hasContent()
                && carsEntity.getContent().getTrafficsCount() > index) {
            return carsEntity.getContent().getTraffics(index).getDigest();
        }
        return "";
    }

    /**
     * Exactly the provider at focusIndex gets focus and every other one is cleared; an
     * out-of-range index clears focus on all of them.
     */
    public void setFocus(int focusIndex) {
        for (int i = 0; i < routeProviders.size(); i++) {
            if (i == focusIndex) {
                CarRouteProvider provider = routeProviders.get(i);
                provider.setFocus();
            } else {
                routeProviders.get(i).cleanFocus();
            }
        }
    }

    /**
     * The selected route shows its SEGMENT state while every other route falls back to ENTIRE;
     * disableSection returns all of them to ENTIRE.
     */
    public void enableSection(int selectedSection) {
        for (int i = 0; i < routeProviders.size(); i++) {
            CarRouteProvider provider = routeProviders.get(i);
            if (i == selectedSection) {
                provider.setRouteState(ProviderUtils.RouteState.SEGMENT);
            } else {
                provider.setRouteState(ProviderUtils.RouteState.ENTIRE);
            }
        }
    }

    public void disableSection() {
        for (CarRouteProvider provider : routeProviders) {
            provider.setRouteState(ProviderUtils.RouteState.ENTIRE);
        }
    }

    public int getRoutesCount() {
        return routeProviders.size();
    }

    public void updateRoutes(Cars cars) {
        carsEntity = cars;
        List<Car> routes = routesSplitter.parse(cars);
        // When the new result has fewer routes, all providers are dropped and rebuilt from index
        // 0. For example, going from 3 routes to 2 clears the list, and the loop then creates
        // providers 0 and 1 afresh. With the same or more routes, existing providers are kept and
        // updated in place.
        if (routes.size() < routeProviders.size()) {
            routeProviders.clear();
        }
        for (int i = 0; i < routes.size(); i++) {
            Car route = routes.get(i);
            updateRouteProvider(i, route);
        }
    }

    private void updateRouteProvider(int index, Car route) {
        // Appends providers until position index exists; because updateRoutes walks the indices in
        // order, each call adds at most one. A new provider gets the route in its constructor and
        // then receives updateRoute again below.
        while (routeProviders.size() <= index) {
            int routeId = generateRouteId(index);
            CarRouteProvider provider = new CarRouteProvider(route, routeId);
            provider.openITS();
            routeProviders.add(provider);
        }
        routeProviders.get(index).updateRoute(route);
    }

    /**
     * Route ids are one-based: the first parsed route, at index 0, gets id 1.
     */
    private int generateRouteId(int plannerResultIndex) {
        return plannerResultIndex + 1;
    }
}
