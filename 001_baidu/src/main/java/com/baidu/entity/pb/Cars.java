package com.baidu.entity.pb;

import java.util.List;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/** Search protocol message Cars. */
public class Cars extends MessageMicro {
    public static Cars parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return parse(new Cars(), data);
    }

    public boolean hasOption() {
        return has(1);
    }

    public Option getOption() {
        return getMessage(1, Option.class);
    }

    public boolean hasContent() {
        return has(2);
    }

    public Content getContent() {
        return getMessage(2, Content.class);
    }

    public static class Content extends MessageMicro {
        public int getTrafficsCount() {
            return count(1);
        }

        public Traffics getTraffics(int index) {
            return getMessage(1, index, Traffics.class);
        }

        public int getRoutesCount() {
            return count(2);
        }

        public Routes getRoutes(int index) {
            return getMessage(2, index, Routes.class);
        }

        public int getSteptsCount() {
            return count(3);
        }

        public List<Stepts> getSteptsList() {
            return getMessageList(3, Stepts.class);
        }

        public List<Steps> getStepsList() {
            return getMessageList(4, Steps.class);
        }

        public int getTaxisCount() {
            return count(5);
        }

        public Taxis getTaxis(int index) {
            return getMessage(5, index, Taxis.class);
        }

        public static class Routes extends MessageMicro {
            public List<Legs> getLegsList() {
                return getMessageList(1, Legs.class);
            }

            public String getMrsl() {
                return getString(2);
            }

            public String getMainRoads() {
                return getString(3);
            }

            public int getTrafficCondition() {
                return getInt(4);
            }

            public static class Legs extends MessageMicro {
                public List<Stepis> getStepisList() {
                    return getMessageList(1, Stepis.class);
                }

                public int getDuration() {
                    return getInt(2);
                }

                public int getDistance() {
                    return getInt(3);
                }

                public static class Stepis extends MessageMicro {
                    public int getS() {
                        return getInt(1);
                    }

                    public int getN() {
                        return getInt(2);
                    }
                }
            }
        }

        public static class Steps extends MessageMicro {
            public List<Integer> getSpathList() {
                return getIntList(1);
            }

            public String getStartInstructions() {
                return getString(2);
            }

            public String getEndInstructions() {
                return getString(3);
            }

            public int getDirection() {
                return getInt(4);
            }

            public int getTurn() {
                return getInt(5);
            }

            public String getInstructions() {
                return getString(6);
            }
        }

        public static class Stepts extends MessageMicro {
            public List<Integer> getEndList() {
                return getIntList(1);
            }

            public List<Integer> getStatusList() {
                return getIntList(2);
            }
        }

        public static class Traffics extends MessageMicro {
            public List<Legs> getLegsList() {
                return getMessageList(1, Legs.class);
            }

            public String getDigest() {
                return getString(2);
            }

            public static class Legs extends MessageMicro {
                public List<Steptis> getSteptisList() {
                    return getMessageList(1, Steptis.class);
                }

                public static class Steptis extends MessageMicro {
                    public int getS() {
                        return getInt(1);
                    }

                    public int getN() {
                        return getInt(2);
                    }
                }
            }
        }

        public static class Taxis extends MessageMicro {
            public String getTotalPrice() {
                return getString(1);
            }
        }
    }

    public static class Option extends MessageMicro {
        public boolean hasStart() {
            return has(1);
        }

        public Start getStart() {
            return getMessage(1, Start.class);
        }

        public int getEndCount() {
            return count(2);
        }

        public End getEnd(int index) {
            return getMessage(2, index, End.class);
        }

        public boolean hasStartName() {
            return has(3);
        }

        public String getStartName() {
            return getString(3);
        }

        public boolean hasEndName() {
            return has(4);
        }

        public String getEndName() {
            return getString(4);
        }

        public boolean hasAvoidJam() {
            return has(5);
        }

        public int getAvoidJam() {
            return getInt(5);
        }

        public static class End extends MessageMicro {
            public List<Integer> getSptList() {
                return getIntList(1);
            }

            public String getWd() {
                return getString(2);
            }

            public String getUid() {
                return getString(3);
            }

            public boolean hasUid() {
                return has(3);
            }
        }

        public static class Start extends MessageMicro {
            public List<Integer> getSptList() {
                return getIntList(1);
            }

            public int getSptCount() {
                return getIntList(1).size();
            }

            public String getWd() {
                return getString(2);
            }

            public boolean hasWd() {
                return has(2);
            }

            public String getUid() {
                return getString(3);
            }

            public boolean hasUid() {
                return has(3);
            }
        }
    }
}
