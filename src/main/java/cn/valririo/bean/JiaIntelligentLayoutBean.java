package cn.valririo.bean;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;
import java.util.List;

public class JiaIntelligentLayoutBean implements Serializable {

    public String name; //	否	string 名称
    public String type; //	是	string 类型
    public int seqNo; //	否	int 序号
    public int sttVSeqNo; //	否	int
    /**
     * These heights are floats here, while the comments mark them as double in the payload.
     */
    public float ceillingHeight; //	否	double 吊顶高度
    public float floorHeight; //	否	double 地面高度
    public float skirtingHeight; //	否	double 踢脚线高度(没用)
    public List<CateLog> catelog; //	否	array 用户拖拽上去的模块


    /**
     * An inner, non-static class that serializers must create through the outer instance.
     */
    public class CateLog implements Serializable {
        public String _id; //	是	string  id
        public String id; //	是	string
        public String createdAt; //	否	datetime
        public String updatedAt; //	否	datetime
        public String name; //	是	string 模块名称
        public String space_name; //	是	string 功能区块
        public String model_group; //	是	string 组/模块
        public float height; // 模块的高度
        /**
         * Depth is an int while height and width are floats, so fractional depths are truncated.
         */
        public int depth; // 模块的进深
        public float width; // 模块的宽度
        public float disToWall; // 模块距离墙面距离
        public String opType; // 绿点还是红点
        public String centerModelId; // 是否有吸附
        /**
         * Groups and others stay as raw fastjson arrays whose element shape is left open.
         */
        public JSONArray groups; //	否	array 组模块
        public JSONArray others; //	否	array 附属模块
    }
}
