/*
 * Holds one stand of a fair map as Gson reads it from JSON, with each private field filled from
 * the key in its @SerializedName after the no-argument constructor runs. Every getter and setter
 * reads or writes its field directly, with no checks or conversions. Ids, size, points and display
 * flags all sit on the same mutable object, so code that selects or highlights a stand changes the
 * instance every other holder of it sees.
 */
package no.prinelor.libvaremesse.models.map;

import android.graphics.PointF;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Stand {

    /**
     * The four flags are primitive booleans, so a key missing from the JSON leaves them false
     * rather than null.
     */
    @SerializedName("Highlight")
    private boolean highlight;

    /**
     * Number fields are boxed, so a missing key leaves them null and unboxing one without a check
     * throws.
     */
    @SerializedName("Id")
    private Integer id;

    @SerializedName("StandType")
    private Integer standType;

    @SerializedName("CompanyName")
    private String companyName;

    @SerializedName("Visible")
    private boolean visible;

    @SerializedName("CoExhibitor")
    private boolean coExhibitor;

    @SerializedName("IsSelected")
    private boolean isSelected;

    @SerializedName("InfoIndex")
    private Integer infoIndex;

    @SerializedName("FillOffset")
    private Integer fillOffset;

    @SerializedName("Height")
    private Integer height;

    @SerializedName("Width")
    private Integer width;

    @SerializedName("FairId")
    private String fairId;

    @SerializedName("OrderRow")
    private Integer orderRow;

    /**
     * No code here ties this list to nodeCount; the two are filled separately from the JSON and
     * can disagree.
     */
    @SerializedName("Nodes")
    private List<PointF> nodes;

    @SerializedName("HallId")
    private Integer hallId;

    /**
     * The only Long id; blockId is read as a 64-bit value while the other ids are Integer.
     */
    @SerializedName("BlockId")
    private Long blockId;

    @SerializedName("DimXY")
    private String dimXy;

    @SerializedName("NodeCount")
    private Integer nodeCount;

    @SerializedName("HallName")
    private String hallName;

    @SerializedName("FreeText")
    private String freeText;

    @SerializedName("StandNumber")
    private String standNumber;

    /**
     * The JSON key is Float while the field and its accessors are called area.
     */
    @SerializedName("Float")
    private Float area;

    /**
     * Read as an array of boxed Integer, so single entries can be null as well as the whole array.
     */
    @SerializedName("Lsa")
    private Integer[] lsa;

    /**
     * Gson fills this with its default types for untyped JSON, such as maps, lists, strings and
     * Double for numbers.
     */
    @SerializedName("Links")
    private List<Object> links;

    @SerializedName("Points")
    private List<String> points;

    /**
     * Constructor
     */
    public Stand() {
        super();
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Integer getStandType() {
        return standType;
    }

    public void setStandType(Integer standType) {
        this.standType = standType;
    }

    public String getDimXy() {
        return dimXy;
    }

    public void setDimXy(String dimXy) {
        this.dimXy = dimXy;
    }

    public Integer getInfoIndex() {
        return infoIndex;
    }

    public void setInfoIndex(Integer infoIndex) {
        this.infoIndex = infoIndex;
    }

    /**
     * Returns the stored array itself, so changes made through it show in this stand.
     */
    public Integer[] getLsa() {
        return lsa;
    }

    public void setLsa(Integer[] lsa) {
        this.lsa = lsa;
    }

    public boolean isCoExhibitor() {
        return coExhibitor;
    }

    public void setCoExhibitor(boolean coExhibitor) {
        this.coExhibitor = coExhibitor;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Writes the isSelected field, which Gson reads from and writes to the IsSelected key.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Integer getFillOffset() {
        return fillOffset;
    }

    public void setFillOffset(Integer fillOffset) {
        this.fillOffset = fillOffset;
    }

    public Integer getNodeCount() {
        return nodeCount;
    }

    public void setNodeCount(Integer nodeCount) {
        this.nodeCount = nodeCount;
    }

    public String getStandNumber() {
        return standNumber;
    }

    public void setStandNumber(String standNumber) {
        this.standNumber = standNumber;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public List<Object> getLinks() {
        return links;
    }

    public void setLinks(List<Object> links) {
        this.links = links;
    }

    public List<String> getPoints() {
        return points;
    }

    public void setPoints(List<String> points) {
        this.points = points;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    /**
     * Returns the live list, so callers that change it change this stand's nodes.
     */
    public List<PointF> getNodes() {
        return nodes;
    }

    public void setNodes(List<PointF> nodes) {
        this.nodes = nodes;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getOrderRow() {
        return orderRow;
    }

    public void setOrderRow(Integer orderRow) {
        this.orderRow = orderRow;
    }

    public Integer getHallId() {
        return hallId;
    }

    public void setHallId(Integer hallId) {
        this.hallId = hallId;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Float getArea() {
        return area;
    }

    public void setArea(Float area) {
        this.area = area;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getFairId() {
        return fairId;
    }

    public void setFairId(String fairId) {
        this.fairId = fairId;
    }

    public String getFreeText() {
        return freeText;
    }

    public void setFreeText(String freeText) {
        this.freeText = freeText;
    }

    public Long getBlockId() {
        return blockId;
    }

    public void setBlockId(Long blockId) {
        this.blockId = blockId;
    }

}
