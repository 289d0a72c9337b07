package com.baidu.entity.pb;

import java.util.List;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message WalkPlan. */
public class WalkPlan extends MessageMicro {
    public static WalkPlan parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new WalkPlan(), data);
    }

    public boolean hasCurrentCity() {
        return has(1);
    }

    public CurrentCity getCurrentCity() {
        return getMessage(1, CurrentCity.class);
    }

    public boolean hasOption() {
        return has(2);
    }

    public Option getOption() {
        return getMessage(2, Option.class);
    }

    public int getRoutesCount() {
        return count(3);
    }

    public Routes getRoutes(int index) {
        return getMessage(3, index, Routes.class);
    }

    public List<Routes> getRoutesList() {
        return getMessageList(3, Routes.class);
    }

    public boolean hasTaxi() {
        return has(4);
    }

    public Taxi getTaxi() {
        return getMessage(4, Taxi.class);
    }

    public static class Option extends MessageMicro {
        public int getSy() {
            return getInt(1);
        }

        public boolean hasStart() {
            return has(2);
        }

        public Start getStart() {
            return getMessage(2, Start.class);
        }

        public boolean hasStartCity() {
            return has(3);
        }

        public StartCity getStartCity() {
            return getMessage(3, StartCity.class);
        }

        public int getEndCount() {
            return count(4);
        }

        public End getEnd(int index) {
            return getMessage(4, index, End.class);
        }

        public int getEndCityCount() {
            return count(5);
        }

        public EndCity getEndCity(int index) {
            return getMessage(5, index, EndCity.class);
        }

        public int getDisSy() {
            return getInt(6);
        }

        public static class End extends MessageMicro {
            public List<Integer> getSptList() {
                return getIntList(1);
            }

            public int getSpt(int index) {
                return getInt(1, index);
            }

            public int getSptCount() {
                return getIntList(1).size();
            }

            public String getUid() {
                return getString(2);
            }

            public boolean hasUid() {
                return has(2);
            }

            public String getWd() {
                return getString(3);
            }

            public boolean hasWd() {
                return has(3);
            }
        }

        public static class Start extends MessageMicro {
            public List<Integer> getSptList() {
                return getIntList(1);
            }

            public int getSpt(int index) {
                return getInt(1, index);
            }

            public int getSptCount() {
                return getIntList(1).size();
            }

            public String getUid() {
                return getString(2);
            }

            public boolean hasUid() {
                return has(2);
            }

            public String getWd() {
                return getString(3);
            }

            public boolean hasWd() {
                return has(3);
            }
        }

        public static class StartCity extends MessageMicro {
            public int getCode() {
                return getInt(1);
            }
        }

        public static class EndCity extends MessageMicro {
            public int getCode() {
                return getInt(1);
            }
        }
    }

    public static class Routes extends MessageMicro {
        public List<Legs> getLegsList() {
            return getMessageList(1, Legs.class);
        }

        public int getLegsCount() {
            return count(1);
        }

        public Legs getLegs(int index) {
            return getMessage(1, index, Legs.class);
        }

        public static class Legs extends MessageMicro {
            public int getDistance() {
                return getInt(1);
            }

            public int getDuration() {
                return getInt(2);
            }

            public List<Steps> getStepsList() {
                return getMessageList(3, Steps.class);
            }

            public Legs addSteps(Steps value) {
                add(3, value);
                return this;
            }

            public int getStepsCount() {
                return count(3);
            }

            public Steps getSteps(int index) {
                return getMessage(3, index, Steps.class);
            }

            public static class Steps extends MessageMicro {
                public String getInstructions() {
                    return getString(1);
                }

                public int getDuration() {
                    return getInt(2);
                }

                public int getDistance() {
                    return getInt(3);
                }

                public int getCircleRoad() {
                    return getInt(4);
                }

                public int getWalkType() {
                    return getInt(5);
                }

                public int getTurnType() {
                    return getInt(6);
                }

                public int getHasPanid() {
                    return getInt(7);
                }

                public List<Integer> getSpathList() {
                    return getIntList(8);
                }

                public List<Integer> getSstartLocationList() {
                    return getIntList(9);
                }

                public int getDirection() {
                    return getInt(10);
                }
            }
        }
    }

    public static class Taxi extends MessageMicro {
        public int getDetailCount() {
            return count(1);
        }

        public Detail getDetail(int index) {
            return getMessage(1, index, Detail.class);
        }

        public static class Detail extends MessageMicro {
            public String getTotalPrice() {
                return getString(1);
            }
        }
    }
}
