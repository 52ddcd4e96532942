package com.dalreren.recharge.exec;

import java.util.Comparator;

/**
 * 按优先级升序排列，DzSingleExecutor取最后一个（优先级最高）执行
 */
class TaskComparator implements Comparator {
    final DzSingleExecutor executor;

    TaskComparator(DzSingleExecutor executor) {
        this.executor = executor;
    }

    private static int priorityOf(Object o) {
        if (o == null) {
            return 0;
        }
        return o instanceof PriorityRunnable ? ((PriorityRunnable) o).getPriority() : 2;
    }

    @Override
    public int compare(Object a, Object b) {
        return Integer.compare(priorityOf(a), priorityOf(b));
    }
}
