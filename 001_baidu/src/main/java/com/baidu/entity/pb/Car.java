package com.baidu.entity.pb;

import java.util.List;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message Car. */
public class Car extends MessageMicro {
    public static Car parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new Car(), data);
    }

    public Car setOption(Option value) {
        set(1, value);
        return this;
    }

    public int getRoutesCount() {
        return count(2);
    }

    public Routes getRoutes(int index) {
        return getMessage(2, index, Routes.class);
    }

    public List<Routes> getRoutesList() {
        return getMessageList(2, Routes.class);
    }

    public Car addRoutes(Routes value) {
        add(2, value);
        return this;
    }

    public Car setTraffic(Traffic value) {
        set(3, value);
        return this;
    }

    public static class Option extends MessageMicro {
        public Option setStart(Start value) {
            set(1, value);
            return this;
        }

        public Option setEnd(End value) {
            set(2, value);
            return this;
        }

        public static class End extends MessageMicro {
            public End addSpt(int value) {
                add(1, value);
                return this;
            }

            public End setWd(String value) {
                set(2, value);
                return this;
            }

            public End setUid(String value) {
                set(3, value);
                return this;
            }
        }

        public static class Start extends MessageMicro {
            public Start addSpt(int value) {
                add(1, value);
                return this;
            }

            public Start setWd(String value) {
                set(2, value);
                return this;
            }

            public Start setUid(String value) {
                set(3, value);
                return this;
            }
        }
    }

    public static class Routes extends MessageMicro {
        public int getLegsCount() {
            return count(1);
        }

        public Legs getLegs(int index) {
            return getMessage(1, index, Legs.class);
        }

        public Routes addLegs(Legs value) {
            add(1, value);
            return this;
        }

        public static class Legs extends MessageMicro {
            public Legs addSteps(Steps value) {
                add(1, value);
                return this;
            }

            public int getStepsCount() {
                return count(1);
            }

            public List<Steps> getStepsList() {
                return getMessageList(1, Steps.class);
            }

            public Steps getSteps(int index) {
                return getMessage(1, index, Steps.class);
            }

            public static class Steps extends MessageMicro {
                public Steps addSstartLocation(int value) {
                    add(1, value);
                    return this;
                }

                public Steps addSendLocation(int value) {
                    add(2, value);
                    return this;
                }

                public Steps addSpath(int value) {
                    add(3, value);
                    return this;
                }

                public List<Integer> getSpathList() {
                    return getIntList(3);
                }

                public int getTurn() {
                    return getInt(4);
                }

                public Steps setTurn(int value) {
                    set(4, value);
                    return this;
                }

                public String getInstructions() {
                    return getString(5);
                }

                public Steps setInstructions(String value) {
                    set(5, value);
                    return this;
                }

                public Steps setStartInstructions(String value) {
                    set(6, value);
                    return this;
                }

                public Steps setEndInstructions(String value) {
                    set(7, value);
                    return this;
                }

                public Steps setDirection(int value) {
                    set(8, value);
                    return this;
                }
            }
        }
    }

    public static class Traffic extends MessageMicro {
        public Traffic addRoutes(Routes value) {
            add(1, value);
            return this;
        }

        public static class Routes extends MessageMicro {
            public Routes addLegs(Legs value) {
                add(1, value);
                return this;
            }

            public static class Legs extends MessageMicro {
                public Legs addSteps(Steps value) {
                    add(1, value);
                    return this;
                }

                public static class Steps extends MessageMicro {
                    public Steps addEnd(int value) {
                        add(1, value);
                        return this;
                    }

                    public Steps addStatus(int value) {
                        add(2, value);
                        return this;
                    }
                }
            }
        }
    }
}
