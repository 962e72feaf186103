/*
 * A serializable value holder for one titled set of social insurance and housing fund amounts.
 * Each amount is kept as a String, with a personal share and a unit share for pension, medical,
 * unemployment, work injury, maternity and housing fund. The constructor takes the twelve amounts
 * in fixed pairs, personal first and then unit, and the getters return them unchanged. Nothing
 * here parses or adds the values.
 */
package app.core.ui.main.model.data.bean;

import java.io.Serializable;

public class Insurance implements Serializable {

    /**
     * No equals or hashCode uses this id, so two instances compare by Object identity.
     */
    public int id;
    public String title;

    /**
     * Each amount is stored as whatever text the caller passes, so a caller that needs numbers
     * must parse it.
     */
    public String personalPension;   //个人的养老保险费用
    public String unitPension;   //公司的养老保险费用
    public String personalTreatment;   //个人的医疗保险费用
    public String unitTreatment;   //公司的医疗保险费用
    public String personalUnemployment;   //个人的失业保险费用
    public String unitUnemployment;   //公司的失业保险费用
    public String personalInjury;   //个人的工伤保险费用
    public String unitInjury;   //公司的工伤保险费用
    public String personalFertility;   //个人的生育保险费用
    public String unitFertility;   //公司的生育保险费用
    public String personalProvidentFund;   //个人的住房公积金费用
    public String unitProvidentFund;   //公司的住房公积金费用

    /**
     * The arguments come in pairs of personal then unit: OW pension, SW medical, UW unemployment,
     * WW injury, FW maternity and HW housing fund, with the 2-suffixed argument as the unit share.
     * All of them are Strings, so swapping two arguments compiles and silently swaps the shares.
     */
    public Insurance(int id,String title,String pointsOW, String pointsOW2, String pointsSW, String pointsSW2, String pointsUW, String pointsUW2, String pointsWW, String pointsWW2, String pointsFW, String pointsFW2, String pointsHW, String pointsHW2) {
        this.id=id;
        this.title=title;
        this.personalPension = pointsOW;
        this.unitPension = pointsOW2;
        this.personalTreatment = pointsSW;
        this.unitTreatment = pointsSW2;
        this.personalUnemployment = pointsUW;
        this.unitUnemployment = pointsUW2;
        this.personalInjury = pointsWW;
        this.unitInjury = pointsWW2;
        this.personalFertility = pointsFW;
        this.unitFertility = pointsFW2;
        this.personalProvidentFund = pointsHW;
        this.unitProvidentFund = pointsHW2;
    }

    public int getId() {
        return id;
    }

    public String getUnitPension() {
        return unitPension;
    }

    public String getUnitUnemployment() {
        return unitUnemployment;
    }

    public String getPersonalPension() {
        return personalPension;
    }

    public String getPersonalUnemployment() {
        return personalUnemployment;
    }

    public String getPersonalFertility() {
        return personalFertility;
    }

    public String getUnitTreatment() {
        return unitTreatment;
    }

    public String getUnitInjury() {
        return unitInjury;
    }

    public String getPersonalTreatment() {
        return personalTreatment;
    }

    public String getPersonalInjury() {
        return personalInjury;
    }

    public String getUnitFertility() {
        return unitFertility;
    }

    public String getPersonalProvidentFund() {
        return personalProvidentFund;
    }

    public String getUnitProvidentFund() {
        return unitProvidentFund;
    }
    public String getTitle(){
        return title;
    }
}
