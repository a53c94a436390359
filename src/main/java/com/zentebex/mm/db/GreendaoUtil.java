/*
 * Its four private methods, named for data operations, have empty bodies.
 */
package com.zentebex.mm.db;

public class GreendaoUtil {
    private void insertData() {//插入数据

    }

    private void deleteData(Long id) {//删除数据

    }

    private void updateData(int uid) {//更新数据

    }

    private void queryData() {//查询数据

    }
}
