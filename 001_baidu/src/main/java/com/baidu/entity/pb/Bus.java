package com.baidu.entity.pb;

import java.util.List;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message Bus. */
public class Bus extends MessageMicro {
    public static Bus parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new Bus(), data);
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

    public List<Routes> getRoutesList() {
        return getMessageList(3, Routes.class);
    }

    public int getRoutesCount() {
        return count(3);
    }

    public Routes getRoutes(int index) {
        return getMessage(3, index, Routes.class);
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

        public boolean hasEnd() {
            return has(3);
        }

        public End getEnd() {
            return getMessage(3, End.class);
        }

        public boolean hasCsy() {
            return has(4);
        }

        public int getCsy() {
            return getInt(4);
        }

        public boolean hasCty() {
            return has(5);
        }

        public int getCty() {
            return getInt(5);
        }

        public String getExptime() {
            return getString(6);
        }

        public static class End extends MessageMicro {
            public List<Integer> getSptList() {
                return getIntList(1);
            }

            public int getSptCount() {
                return getIntList(1).size();
            }

            public String getUid() {
                return getString(2);
            }

            public String getWd() {
                return getString(3);
            }
        }

        public static class Start extends MessageMicro {
            public List<Integer> getSptList() {
                return getIntList(1);
            }

            public int getSptCount() {
                return getIntList(1).size();
            }

            public String getUid() {
                return getString(2);
            }

            public String getWd() {
                return getString(3);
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

        public List<Legs> getLegsList() {
            return getMessageList(1, Legs.class);
        }

        public static class Legs extends MessageMicro {
            public List<Steps> getStepsList() {
                return getMessageList(1, Steps.class);
            }

            public int getStepsCount() {
                return count(1);
            }

            public Steps getSteps(int index) {
                return getMessage(1, index, Steps.class);
            }

            public boolean hasInstructions() {
                return has(2);
            }

            public String getInstructions() {
                return getString(2);
            }

            public boolean hasStartTime() {
                return has(3);
            }

            public String getStartTime() {
                return getString(3);
            }

            public boolean hasEndTime() {
                return has(4);
            }

            public String getEndTime() {
                return getString(4);
            }

            public boolean hasPrice() {
                return has(5);
            }

            public String getPrice() {
                return getString(5);
            }

            public boolean hasDiscount() {
                return has(6);
            }

            public String getDiscount() {
                return getString(6);
            }

            public boolean hasDuration() {
                return has(7);
            }

            public int getDuration() {
                return getInt(7);
            }

            public boolean hasDistance() {
                return has(8);
            }

            public int getDistance() {
                return getInt(8);
            }

            public int getRtbusUpdateTime() {
                return getInt(9);
            }

            public int getTip() {
                return getInt(10);
            }

            public String getTipText() {
                return getString(11);
            }

            public String getTipBackground() {
                return getString(12);
            }

            public String getArriveTime() {
                return getString(13);
            }

            public int getTrafficType() {
                return getInt(14);
            }

            public String getTipRtbus() {
                return getString(15);
            }

            public String getTipLabel() {
                return getString(16);
            }

            public String getTipLabelBackground() {
                return getString(17);
            }

            public static class Steps extends MessageMicro {
                public List<Step> getStepList() {
                    return getMessageList(1, Step.class);
                }

                public Step getStep(int index) {
                    return getMessage(1, index, Step.class);
                }

                public int getStepCount() {
                    return count(1);
                }

                public static class Step extends MessageMicro {
                    public boolean hasStartAddress() {
                        return has(1);
                    }

                    public String getStartAddress() {
                        return getString(1);
                    }

                    public boolean hasEndAddress() {
                        return has(2);
                    }

                    public String getEndAddress() {
                        return getString(2);
                    }

                    public int getType() {
                        return getInt(3);
                    }

                    public List<LowerSteps> getLowerStepsList() {
                        return getMessageList(4, LowerSteps.class);
                    }

                    public boolean hasVehicle() {
                        return has(5);
                    }

                    public Vehicle getVehicle() {
                        return getMessage(5, Vehicle.class);
                    }

                    public String getInstructions() {
                        return getString(6);
                    }

                    public List<Integer> getSpathList() {
                        return getIntList(7);
                    }

                    public DictInstruction getDictInstruction() {
                        return getMessage(8, DictInstruction.class);
                    }

                    public int getDistance() {
                        return getInt(9);
                    }

                    public int getTip() {
                        return getInt(10);
                    }

                    public String getTipBackground() {
                        return getString(11);
                    }

                    public String getTipText() {
                        return getString(12);
                    }

                    public List<String> getLineStopsList() {
                        return getStringList(13);
                    }

                    public List<Integer> getSstartLocationList() {
                        return getIntList(14);
                    }

                    public List<Integer> getSendLocationList() {
                        return getIntList(15);
                    }

                    public static class DictInstruction extends MessageMicro {
                        public String getStartText() {
                            return getString(1);
                        }

                        public String getEndText() {
                            return getString(2);
                        }

                        public String getRtbusText() {
                            return getString(3);
                        }

                        public String getDirectText() {
                            return getString(4);
                        }

                        public String getWalkText() {
                            return getString(5);
                        }

                        public DictInstruction setWalkText(String value) {
                            set(5, value);
                            return this;
                        }
                    }

                    public static class LowerSteps extends MessageMicro {
                        public List<LowerStep> getLowerStepList() {
                            return getMessageList(1, LowerStep.class);
                        }

                        public LowerStep getLowerStep(int index) {
                            return getMessage(1, index, LowerStep.class);
                        }

                        public static class LowerStep extends MessageMicro {
                            public int getSpathCount() {
                                return getIntList(1).size();
                            }

                            public List<Integer> getSpathList() {
                                return getIntList(1);
                            }

                            public String getInstructions() {
                                return getString(2);
                            }

                            public DictInstruction getDictInstruction() {
                                return getMessage(3, DictInstruction.class);
                            }

                            public int getType() {
                                return getInt(4);
                            }

                            public int getLineStopsCount() {
                                return count(5);
                            }

                            public List<String> getLineStopsList() {
                                return getStringList(5);
                            }

                            public static class DictInstruction extends MessageMicro {
                                public String getWalkText() {
                                    return getString(1);
                                }

                                public String getStartText() {
                                    return getString(2);
                                }

                                public String getEndText() {
                                    return getString(3);
                                }

                                public String getRtbusText() {
                                    return getString(4);
                                }

                                public String getDirectText() {
                                    return getString(5);
                                }
                            }
                        }
                    }

                    public static class Vehicle extends MessageMicro {
                        public boolean hasName() {
                            return has(1);
                        }

                        public String getName() {
                            return getString(1);
                        }

                        public boolean hasStartTime() {
                            return has(2);
                        }

                        public String getStartTime() {
                            return getString(2);
                        }

                        public boolean hasEndTime() {
                            return has(3);
                        }

                        public String getEndTime() {
                            return getString(3);
                        }

                        public int getLinestationsCount() {
                            return count(4);
                        }

                        public Linestations getLinestations(int index) {
                            return getMessage(4, index, Linestations.class);
                        }

                        public String getArealines() {
                            return getString(5);
                        }

                        public String getDiscount() {
                            return getString(6);
                        }

                        public String getLineType() {
                            return getString(7);
                        }

                        public String getPrice() {
                            return getString(8);
                        }

                        public String getTelnum() {
                            return getString(9);
                        }

                        public int getType() {
                            return getInt(10);
                        }

                        public String getStartName() {
                            return getString(11);
                        }

                        public String getEndName() {
                            return getString(12);
                        }

                        public int getStopNum() {
                            return getInt(13);
                        }

                        public static class Linestations extends MessageMicro {
                            public String getName() {
                                return getString(1);
                            }

                            public String getStartTime() {
                                return getString(2);
                            }
                        }
                    }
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
