/*
 * Produces 64-bit Snowflake-style ids from one shared generator. The millisecond offset from a
 * fixed epoch, a datacenter id, a worker id and a per-millisecond sequence are shifted into
 * separate bit ranges and OR-ed together. getNextId goes through the holder's instance, which uses
 * worker 7 and datacenter 3. nextId is synchronized, so the sequence and last timestamp stay
 * consistent across threads.
 */
package net.obsavex.fusion.data.utils;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdGenerator {
    protected static final Logger LOG = LoggerFactory.getLogger(IdGenerator.class);
    
    
    private static IdGenerator instance;
    
    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first used, and class initialisation makes that creation
         * happen once even under concurrent calls.
         */
        private static final IdGenerator instance = new IdGenerator(7, 3);
    }
    
    public static long getNextId() {
        return SingletonHolder.instance.nextId();
    }
    
    private long workerId;
    private long datacenterId;
    private long sequence = 0L;

    private long epoch = 1288834974657l;   //开始时间戳

    private long workerIdBits = 5L;   //机器ID位数
    private long datacenterIdBits = 4L;  //数据中心ID位数
    /**
     * Field initializers run in textual order, so these derived masks and shifts rely on the bit
     * counts being declared above them.
     */
    private long maxWorkerId = -1L ^ (-1L << workerIdBits); //支持的最大机器id=31
    private long maxDatacenterId = -1L ^ (-1L << datacenterIdBits);  //支持的最大数据标识id=15
    private long sequenceBits = 13L;   //序列在id中占的位数

    private long workerIdShift = sequenceBits;  //workId在id中位数偏移
    private long datacenterIdShift = sequenceBits + workerIdBits;  //datacenterId在id中位数偏移
    /**
     * The layout from the low end is 13 bits of sequence, 5 bits of worker at shift 13, 4 bits of
     * datacenter at shift 18, and the timestamp offset from shift 22 upward.
     */
    private long timestampLeftShift = sequenceBits + workerIdBits + datacenterIdBits;  //时间戳在id中位数偏移
    private long sequenceMask = -1L ^ (-1L << sequenceBits);   //序列号最大值8191,超过后需等待,不能溢出

    private long lastTimestamp = -1L;   //上一次id的时间戳

    //===============================Constructors=====================================
    /**
     * 构造函数
     *
     * @param workerId     机器Id
     * @param datacenterId 数据标识id
     */
    private IdGenerator(long workerId, long datacenterId) {
        // Ids outside 0..31 for workers or 0..15 for datacenters are rejected, because they would
        // spill into the neighbouring bit field.
        if (workerId > maxWorkerId || workerId < 0) {
            throw new IllegalArgumentException(String.format("worker Id can't be greater than %d or less than 0", maxWorkerId));
        }
        if (datacenterId > maxDatacenterId || datacenterId < 0) {
            throw new IllegalArgumentException(String.format("datacenter Id can't be greater than %d or less than 0", maxDatacenterId));
        }
        this.workerId = workerId;
        this.datacenterId = datacenterId;
        LOG.info(String.format("worker starting. timestamp left shift %d, datacenter id bits %d, worker id bits %d, sequence bits %d, workerid %d",
                timestampLeftShift, datacenterIdBits, workerIdBits, sequenceBits, workerId));
    }

    // ==============================Methods==========================================
    /**
     * 获得下一个ID (该方法是线程安全的)
     *
     * @return SnowflakeId
     */
    public synchronized long nextId() {
        // For example, an offset of 1000 ms with datacenter 3, worker 7 and sequence 0 yields
        // (1000<<22)|(3<<18)|(7<<13) = 4195147776.
        long timestamp = timeGen();

        //如果当前时间小于上一次ID生成的时间戳，说明系统时钟回退过这个时候应当抛出异常
        if (timestamp < lastTimestamp) {
            LOG.error(String.format("clock is moving backwards.  Rejecting requests until %d.", lastTimestamp));
            throw new RuntimeException(String.format("Clock moved backwards.  Refusing to generate id for %d milliseconds", lastTimestamp - timestamp));
        }

        //如果是同一时间生成的，则进行毫秒内序列
        if (lastTimestamp == timestamp) {
            // The masked increment wraps back to 0 after 8191, which means all 8192 ids of this
            // millisecond are used, so the method waits for the next millisecond.
            sequence = (sequence + 1) & sequenceMask;
            //毫秒内序列溢出
            if (sequence == 0) {
                //阻塞到下一个毫秒,获得新的时间戳
                timestamp = tilNextMillis(lastTimestamp);
            }
        }
        //如果上次生成时间和当前时间不相同,毫秒内序列重置
        else {
            sequence = 0L;
        }

        //上次生成ID的时间截
        lastTimestamp = timestamp;

        //移位并通过或运算拼到一起组成64位的ID
        return ((timestamp - epoch) << timestampLeftShift) |
                (datacenterId << datacenterIdShift) |
                (workerId << workerIdShift) |
                sequence;
    }

    /**
     * 阻塞到下一个毫秒，直到获得新的时间戳
     *
     * @param lastTimestamp 上次生成ID的时间截
     * @return 当前时间戳
     */
    protected long tilNextMillis(long lastTimestamp) {
        long timestamp = timeGen();
        // Busy-waits, without sleeping, until the clock moves past the last timestamp.
        while (timestamp <= lastTimestamp) {
            timestamp = timeGen();
        }
        return timestamp;
    }

    /**
     * 返回以毫秒为单位的当前时间
     * @return 当前时间(毫秒)
     */
    protected long timeGen() {
        // Overriding this changes the clock that both nextId and tilNextMillis read.
        return System.currentTimeMillis();
    }

    //==============================Test=============================================
    /** 测试 */
    public static void main(String[] args) {
    	IdGenerator idWorker = new IdGenerator(1, 14);
        // Draws 100000 ids from the shared holder instance and prints each one.
        for (int i = 0; i < 100000; i++) {
            long id = IdGenerator.getNextId();
            System.out.println( id);
        }
        
        
        System.out.println( 8191L );
        Date date=new Date(1288834974657l);
        System.out.println( date );
    }
}
