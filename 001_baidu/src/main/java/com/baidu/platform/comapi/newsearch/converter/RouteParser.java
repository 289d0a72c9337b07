/*
 * Converts a Cars message into a list of Car objects, one per index up to the larger of the route
 * count and the traffic count. parse stores the input in a field, and the option, step-index and
 * step builders read that field, so parse must run before any of them. For each index, the
 * builders copy the request option and expand the route's step ranges into steps taken from the
 * content-wide steps list. They also build traffic steps from the traffic ranges, or from the step
 * ranges when there are none. buildCar then packs everything into a Car with one route and one
 * leg.
 */
package com.baidu.platform.comapi.newsearch.converter;

import android.util.Pair;

import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;
import com.baidu.platform.comapi.basestruct.ComplexPt;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 将Cars解析为Car列表：
 * 每条路线的traffic步骤优先取traffics中的索引，没有时取routes中的step索引。
 */
public class RouteParser {
    /**
     * Input of the most recent parse call. It is overwritten on each call, and the builders below
     * assume it is non-null and has content.
     */
    private Cars cars;

    /**
     * Returns an empty list rather than null when the input is null or has no content; otherwise
     * it returns one Car per index, as built by buildCars.
     */
    public List<Car> parse(Cars cars) {
        this.cars = cars;
        // build cars
        return cars != null && cars.hasContent() ? buildCars() : new ArrayList<Car>();
    }

    private List<Car> buildCars() {
        List<Car> carList = new ArrayList<>();
        // Example: 2 routes and 3 traffics give 3 cars. The third car has no route steps, because
        // collectStepIndexes finds no route at index 2, but it can still get traffic steps.
        int size = Math.max(cars.getContent().getRoutesCount(), cars.getContent().getTrafficsCount());
        for (int i = 0; i < size; i++) {
            // The option is rebuilt for every car from the same Cars option, so each car holds its
            // own Car.Option object.
            Car.Option option = buildOption();
            List<Car.Routes.Legs.Steps> stepsList = buildSteps(i);
            List<Car.Traffic.Routes.Legs.Steps> trafficList = buildTraffic(i);
            Car car = buildCar(option, stepsList, trafficList);
            carList.add(car);
        }
        return carList;
    }

    /**
     * 构建请求参数（起点及最后一个终点）
     */
    private Car.Option buildOption() {
        Cars.Option option = cars.getOption();
        Car.Option carOption = new Car.Option();
        // The start is copied only when present; without it, the Car option has no start at all.
        if (option.hasStart()) {
            Cars.Option.Start start = option.getStart();
            Car.Option.Start carStart = new Car.Option.Start();
            List<Integer> sptList = start.getSptList();
            if (sptList != null) {
                for (Integer integer : sptList) {
                    carStart.addSpt(integer);
                }
            }
            carStart.setWd(start.getWd());
            carStart.setUid(start.getUid());
            carOption.setStart(carStart);
        }
        // Only the last end entry is kept. With three ends, index 2 is copied and the earlier ends
        // are not carried over.
        if (option.getEndCount() > 0) {
            Cars.Option.End End = option.getEnd(option.getEndCount() - 1);
            Car.Option.End carEnd = new Car.Option.End();
            List<Integer> sptList = End.getSptList();
            if (sptList != null) {
                for (Integer integer : sptList) {
                    carEnd.addSpt(integer);
                }
            }
            carEnd.setWd(End.getWd());
            carEnd.setUid(End.getUid());
            carOption.setEnd(carEnd);
        }
        return carOption;
    }

    private List<Car.Routes.Legs.Steps> buildSteps(int routeIndex) {
        List<Integer> stepIndexes = collectStepIndexes(routeIndex);
        List<Car.Routes.Legs.Steps> stepsList = new ArrayList<>();
        // Each index points into the content-wide steps list, not into the route, so steps are
        // looked up by position there.
        for (int index : stepIndexes) {
            stepsList.add(buildStep(index));
        }
        return stepsList;
    }

    private List<Car.Traffic.Routes.Legs.Steps> buildTraffic(int routeIndex) {
        List<Integer> indexes = new ArrayList<>();
        // Traffic indexes come first. When they are missing or empty, the route's step indexes are
        // used, but only if the stepts list has more than routeIndex entries.
        if (cars.getContent().getTrafficsCount() > routeIndex) {
            indexes = collectTrafficIndexes(routeIndex);
        }

        if (indexes.size() == 0 && cars.getContent().getSteptsCount() > routeIndex) {
            indexes = collectStepIndexes(routeIndex);
        }

        // Whichever range source produced the indexes, each one is resolved against the stepts
        // list in buildTrafficStep.
        List<Car.Traffic.Routes.Legs.Steps> trafficList = new ArrayList<>();
        for (int index : indexes) {
            trafficList.add(buildTrafficStep(index));
        }
        return trafficList;
    }

    /**
     * 收集指定索引条路线中的所有step索引
     * (包含steps字段中的所有索引)
     */
    private List<Integer> collectStepIndexes(int routeIndex) {
        List<Integer> stepIndexes = new ArrayList<>();
        // A route index past the end of the routes list yields an empty list instead of an
        // exception, which buildCars relies on when traffics outnumber routes.
        if (cars.getContent().getRoutesCount() > routeIndex) {
            Cars.Content.Routes routes = cars.getContent().getRoutes(routeIndex);
            for (Cars.Content.Routes.Legs leg : routes.getLegsList()) {
                for (Cars.Content.Routes.Legs.Stepis aStepTrunk : leg.getStepisList()) {
                    // Each Stepis names n consecutive indexes starting at s. For example, s=3 and
                    // n=2 add 3 and 4, while n=0 adds nothing. Indexes are appended in leg order,
                    // then range order, and duplicates are kept.
                    for (int index = aStepTrunk.getS();
                         index < aStepTrunk.getS() + aStepTrunk.getN(); index++) {
                        stepIndexes.add(index);
                    }
                }
            }
        }
        return stepIndexes;
    }

    /**
     * 收集指定索引条路线中的所有traffic索引
     * (包含traffics字段中的所有索引)
     */
    private List<Integer> collectTrafficIndexes(int routeIndex) {
        List<Integer> trafficIndexes = new ArrayList<>();
        // The bound check repeats the caller's guard, so this method also returns an empty list on
        // its own for an out-of-range index.
        if (cars.getContent().getTrafficsCount() > routeIndex) {
            Cars.Content.Traffics traffics = cars.getContent().getTraffics(routeIndex);
            for (Cars.Content.Traffics.Legs leg : traffics.getLegsList()) {
                for (Cars.Content.Traffics.Legs.Steptis aSteptis : leg.getSteptisList()) {
                    // Same s/n expansion as for steps: s=0 and n=3 give 0, 1 and 2.
                    for (int index = aSteptis.getS();
                         index < aSteptis.getS() + aSteptis.getN(); index++) {
                        trafficIndexes.add(index);
                    }
                }
            }
        }
        return trafficIndexes;
    }

    private Car.Traffic.Routes.Legs.Steps buildTrafficStep(int trafficStepIndex) {
        // There is no bound check here. An index outside the stepts list makes List.get throw
        // IndexOutOfBoundsException.
        Cars.Content.Stepts traffic = cars.getContent().getSteptsList().get(trafficStepIndex);
        Car.Traffic.Routes.Legs.Steps steps = new Car.Traffic.Routes.Legs.Steps();
        List<Integer> endList = traffic.getEndList();
        if (endList != null) {
            // The end and status values are copied one by one in their source order; a null list
            // simply leaves that field empty.
            for (Integer integer : endList) {
                steps.addEnd(integer);
            }
        }
        List<Integer> statusList = traffic.getStatusList();
        if (statusList != null) {
            for (Integer integer : statusList) {
                steps.addStatus(integer);
            }
        }
        return steps;
    }

    private Car.Routes.Legs.Steps buildStep(int routeStepIndex) {
        // As with traffic steps, an index beyond the steps list makes List.get throw
        // IndexOutOfBoundsException.
        Cars.Content.Steps step = cars.getContent().getStepsList().get(routeStepIndex);
        Car.Routes.Legs.Steps steps = new Car.Routes.Legs.Steps();
        List<Integer> spathList = step.getSpathList();
        // The same spath feeds two outputs: it is decoded to find its first and last points, which
        // become the encoded start and end locations, and it is also copied raw into spath below.
        Pair<List<Integer>, List<Integer>> fromEndPoint = encodeEndpoints(spathList);

        if (fromEndPoint.first != null) {
            for (Integer integer : fromEndPoint.first) {
                steps.addSstartLocation(integer);
            }
        }

        if (fromEndPoint.second != null) {
            for (Integer integer : fromEndPoint.second) {
                steps.addSendLocation(integer);
            }
        }

        steps.setStartInstructions(step.getStartInstructions());
        steps.setEndInstructions(step.getEndInstructions());
        steps.setDirection(step.getDirection());
        if (spathList != null) {
            for (Integer integer : spathList) {
                steps.addSpath(integer);
            }
        }
        steps.setTurn(step.getTurn());
        steps.setInstructions(step.getInstructions());
        return steps;
    }

    /**
     * 编码路径的起点和终点，路径为空时都取(0, 0)
     */
    private static Pair<List<Integer>, List<Integer>> encodeEndpoints(List<Integer> line) {
        Pair<List<Integer>, List<Integer>> result;
        // A null result from createComplexPt is handled like an empty shape and takes the else
        // branch.
        ComplexPt cp = ComplexPt.createComplexPt(line);
        if (cp != null && !cp.isEmpty()) {
            // The start is the first point of the first part, and the end is the last point of the
            // last part. For example, parts [[A,B],[C,D,E]] give A and E.
            Point start = cp.mGeoPt.get(0).get(0);
            int yl = cp.mGeoPt.size();
            ArrayList<Point> endPart = cp.mGeoPt.get(yl - 1);
            int xl = endPart.size();
            Point end = endPart.get(xl - 1);
            result = new Pair<>(
                    PBConvertUtil.encodePoint(start),
                    PBConvertUtil.encodePoint(end));
        } else {
            result = new Pair<>(PBConvertUtil.encodePoint(new Point(0, 0)), PBConvertUtil.encodePoint(new Point(0, 0)));
        }
        return result;
    }


    /**
     * Null lists leave the corresponding leg empty rather than failing.
     */
    private Car buildCar(Car.Option option, List<Car.Routes.Legs.Steps> stepsList, List<Car.Traffic.Routes.Legs.Steps> trafficList) {
        Car.Routes.Legs resultStepLegs = new Car.Routes.Legs();
        Car.Traffic.Routes.Legs resultTrafficLegs = new Car.Traffic.Routes.Legs();
        // add steps
        if (stepsList != null) {
            for (Car.Routes.Legs.Steps steps : stepsList) {
                resultStepLegs.addSteps(steps);
            }
        }
        // add traffic steps
        if (trafficList != null) {
            for (Car.Traffic.Routes.Legs.Steps steps : trafficList) {
                resultTrafficLegs.addSteps(steps);
            }
        }

        Car car = new Car();
        // All steps go into one leg of one route, and all traffic steps into one leg of one
        // traffic route, so the source's per-leg grouping is not kept.
        car.addRoutes(new Car.Routes().addLegs(resultStepLegs));
        car.setTraffic(new Car.Traffic().addRoutes(new Car.Traffic.Routes().addLegs(resultTrafficLegs)));
        car.setOption(option);
        return car;
    }
}
