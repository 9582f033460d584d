-- Stand-in for the database manager's sample database: the schema that stubs/start-db loads into
-- the PostgreSQL database "sample". Names are upper case and quoted, as the qualifier is typed.
CREATE SCHEMA "USER1";

CREATE TABLE "USER1"."DEPARTMENT" (
    "DEPTNO"   CHAR(3) NOT NULL PRIMARY KEY,
    "DEPTNAME" VARCHAR(36) NOT NULL,
    "MGRNO"    CHAR(6),
    "BUDGET"   DECIMAL(11,2),
    "FLOORS"   SMALLINT
);

CREATE TABLE "USER1"."EMPLOYEE" (
    "EMPNO"     CHAR(6) NOT NULL PRIMARY KEY,
    "FIRSTNME"  VARCHAR(12) NOT NULL,
    "LASTNAME"  VARCHAR(15) NOT NULL,
    "WORKDEPT"  CHAR(3),
    "EDLEVEL"   SMALLINT NOT NULL,
    "BADGE_NO"  INTEGER,
    "PHONE_ID"  BIGINT,
    "HIREDATE"  DATE,
    "STARTTIME" TIME,
    "SALARY"    DECIMAL(9,2),
    "BONUS"     DECIMAL(9),
    "RATING"    DOUBLE PRECISION,
    "CHANGED"   TIMESTAMP
);
