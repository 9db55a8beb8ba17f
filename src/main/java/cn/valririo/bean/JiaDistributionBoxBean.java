/*
 * Describes a distribution box: EletricConfig lists the allowed wire, pipe and voltage specs; each
 * avaliable route has a name, tag options, a per-room flag and an area sort number; each current
 * route holds single spec strings and tags. EletricConfig and EletricAvaliableRoutes are inner
 * classes that need an enclosing instance, while EletricCurrentRoutes is static and can be built
 * alone.
 */
package cn.valririo.bean;

import java.util.List;

public class JiaDistributionBoxBean {

    public EletricConfig eletric_config;
    public List<EletricAvaliableRoutes> eletric_avaliable_routes;
    public List<EletricCurrentRoutes> eletric_current_routes;

    public class EletricConfig {
        public List<String> wire_spec;        //电线规格
        public List<String> pipe_spec;        //穿线管规格
        public List<String> voltage_spec;    //电压选项
    }

    public class EletricAvaliableRoutes {
        public int could_per_room;    //是否为每个房间都回路 0：不是，1：是
        public List<String> tags;    //回路标签选项
        public String name;            //回路名称
        public int rSeqNo;            //区域排序号
    }

    public static class EletricCurrentRoutes {
        public List<String> tags;
        public String wire_spec;
        public String pipe_spec;
        public String name;
        public String voltage_spec;
    }
}
