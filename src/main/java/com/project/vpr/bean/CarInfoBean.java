/*
 * Splits the reply into InfoBean, the car's current state, and MileageBean, its driven distance
 * over a day, a week and a month. There are only getters, so the values come from reflective
 * filling such as Gson's.
 */
package com.project.vpr.bean;

/**
 * car/info reply: the car's state and its mileage.
 */
public class CarInfoBean {

    private InfoBean info;
    private MileageBean mileage;

    public InfoBean getInfo() {
        return info;
    }

    public MileageBean getMileage() {
        return mileage;
    }

    public static class InfoBean {
        /**
         * The field names keep the reply's leading capitals; a parser matching fields by name
         * needs them unchanged.
         */
        private double TotalMileage;
        private int Electric;
        /**
         * 1 normal, 2 fault, 4 repair, 8 charging, 16 offline.
         */
        private int States;
        private int PassCheckEffectiveDay;

        public double getTotalMileage() {
            return TotalMileage;
        }

        public int getElectric() {
            return Electric;
        }

        public int getStates() {
            return States;
        }

        public int getPassCheckEffectiveDay() {
            return PassCheckEffectiveDay;
        }
    }

    /**
     * Mileage per period; a missing key leaves its value at 0.
     */
    public static class MileageBean {
        private double TodayMileage;
        private double WeekMileage;
        private double MonthMileage;

        public double getTodayMileage() {
            return TodayMileage;
        }

        public double getWeekMileage() {
            return WeekMileage;
        }

        public double getMonthMileage() {
            return MonthMileage;
        }
    }
}
