/*
 * Holds one car park's details parsed from a JSON response: location, address, distance, pricing
 * text, space counts, flags, and any booking, order and plate tied to it. Every field is a String,
 * so counts, flags and amounts stay as text until a caller parses them. @JsonName maps each
 * snake_case key onto its camelCase field. Each getter and setter only reads or writes its own
 * field.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

/**
 * <p>
 * 描述: 停车场信息bean
 */
public class AreaInfoBean extends BasisBean {

    /**
     * The id is text, so comparing or sorting ids numerically means parsing them first.
     */
    private String id;

    private String title;
    /**
     * local_x and local_y arrive as strings; any arithmetic on them must parse them first and cope
     * with a null or non-numeric value.
     */
    @JsonName("local_x")
    private String localX;
    @JsonName("local_y")
    private String localY;
    private String address;

    /**
     * The distance is kept exactly as received; nothing in this class computes it.
     */
    private String distance;

    @JsonName("pay_title")
    private String payTitle;

    /**
     * Both counts are Strings, so comparing them as text goes wrong: "120".compareTo("15") is
     * negative because '2' sorts before '5', though 120 is larger.
     */
    @JsonName("all_stop")
    private String allStop;
    /**
     * The field name differs from its key surplus_stop, so renaming the field is harmless only
     * while the annotation stays in place.
     */
    @JsonName("surplus_stop")
    private String laveStop;
    /**
     * These flags are stored as text. A check has to compare the string value, and a missing key
     * leaves the field null.
     */
    @JsonName("is_link")
    private String isLink;
    @JsonName("is_book")
    private String isBook;
    /**
     * The key often is mapped onto isFavorite, so the field name does not match its JSON key.
     */
    @JsonName("often")
    private String isFavorite;

    /**
     * The booking fields are all optional text; any of them may be null when the response carries
     * no booking.
     */
    @JsonName("is_booked")
    private String isBooked;
    @JsonName("book_type")
    private String bookType;
    @JsonName("parking_start")
    private String bookStartTime;
    @JsonName("parking_book_end")
    private String bookEndTime;
    /**
     * Here bookHour reads parking_book_hour, while AreaItemBean reads the same-named field from
     * book_hour, so the two beans do not take this value from one key.
     */
    @JsonName("parking_book_hour")
    private String bookHour;

    @JsonName("book_id")
    private String bookId;
    @JsonName("order_id")
    private String orderId;

    @JsonName("plate_id")
    private String plateId;
    @JsonName("plate_number")
    private String plateNumber;

    /**
     * The amount is a String; a value such as "12.50" must be parsed before any arithmetic.
     */
    @JsonName("pay_money")
    private String payMoney;

    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAllStop() {
        return allStop;
    }

    public void setAllStop(String allStop) {
        this.allStop = allStop;
    }

    public String getLaveStop() {
        return laveStop;
    }

    public void setLaveStop(String laveStop) {
        this.laveStop = laveStop;
    }

    public String getLocalX() {
        return localX;
    }

    public void setLocalX(String localX) {
        this.localX = localX;
    }

    public String getLocalY() {
        return localY;
    }

    public void setLocalY(String localY) {
        this.localY = localY;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPlateId() {
        return plateId;
    }

    public void setPlateId(String plateId) {
        this.plateId = plateId;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getBookStartTime() {
        return bookStartTime;
    }

    public void setBookStartTime(String bookStartTime) {
        this.bookStartTime = bookStartTime;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getIsBooked() {
        return isBooked;
    }

    public void setIsBooked(String isBooked) {
        this.isBooked = isBooked;
    }

    public String getBookEndTime() {
        return bookEndTime;
    }

    public void setBookEndTime(String bookEndTime) {
        this.bookEndTime = bookEndTime;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBookHour() {
        return bookHour;
    }

    public void setBookHour(String bookHour) {
        this.bookHour = bookHour;
    }

    public String getPayTitle() {
        return payTitle;
    }

    public void setPayTitle(String payTitle) {
        this.payTitle = payTitle;
    }

    public String getIsLink() {
        return isLink;
    }

    public void setIsLink(String isLink) {
        this.isLink = isLink;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getIsBook() {
        return isBook;
    }

    public void setIsBook(String isBook) {
        this.isBook = isBook;
    }
}
