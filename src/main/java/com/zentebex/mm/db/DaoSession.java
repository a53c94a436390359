/*
 * Holds the one ResultDataDao of a greenDAO session, built from a cloned config so its identity
 * scope belongs to this session.
 */
package com.zentebex.mm.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/ 
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig resultDataDaoConfig;

    private final ResultDataDao resultDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // daoConfigMap must contain ResultDataDao.class, or get returns null and clone throws.
        resultDataDaoConfig = daoConfigMap.get(ResultDataDao.class).clone();
        resultDataDaoConfig.initIdentityScope(type);

        resultDataDao = new ResultDataDao(resultDataDaoConfig, this);

        registerDao(ResultData.class, resultDataDao);
    }
    
    /**
     * Clears only the cached entity identities, leaving database rows untouched.
     */
    public void clear() {
        resultDataDaoConfig.clearIdentityScope();
    }

    public ResultDataDao getResultDataDao() {
        return resultDataDao;
    }

}
