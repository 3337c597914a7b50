/*
 * Carries a driver position record along with a polling count and a timeout from the same
 * response.
 */
package com.drarenix.park.bean;

/**
 * <p>
 * 描述: 代驾订单位置
 */
public class DriverPositionBean extends BasisBean {

    private DriverPositionDriverBean driver;

    private int pollingCount;  //轮训次数

    /**
     * The timeout is in seconds as a double. Scheduling in milliseconds needs a multiplication by
     * 1000, so 1.5 becomes 1500 ms.
     */
    private double timeout;    //轮训超时时间（秒）

    public DriverPositionDriverBean getDriver() {
        return driver;
    }

    public void setDriver(DriverPositionDriverBean driver) {
        this.driver = driver;
    }

    public int getPollingCount() {
        return pollingCount;
    }

    public void setPollingCount(int pollingCount) {
        this.pollingCount = pollingCount;
    }

    public double getTimeout() {
        return timeout;
    }

    public void setTimeout(double timeout) {
        this.timeout = timeout;
    }
}
