-- Stand-in for the server package dbms_package, which pl2java (oracle.plsql.tools.pl2java) asks
-- for the routines of a PL/SQL package and for their arguments. A package is a schema, and its
-- routines are that schema's functions and procedures; with no package name they are the
-- standalone routines of the current schema. Names fold to lower case, as in a call.
create schema if not exists dbms_package;

-- One row per argument descriptor, in the order describe_procedure gives them: a function's
-- result at position 0, then the arguments (in_out 0 IN, 1 OUT, 2 IN OUT), an array (a TABLE,
-- 251) followed by its element at level 1, and a single row of type 0 when there are no
-- arguments. Type codes: 1 text or varchar, 96 char, 2 double precision, 3 integer,
-- 12 timestamp, 23 bytea, 252 boolean, 250 a row type or record; any other type gives its oid.
create or replace view dbms_package.arguments as
  with r as (
    select p.oid, n.nspname as package_name, p.proname as procedure_name, p.prokind,
           p.prorettype, p.pronargs, p.pronargdefaults, p.proargmodes, p.proargnames,
           coalesce(p.proallargtypes, p.proargtypes::oid[]) as types,
           row_number() over (partition by p.pronamespace, p.proname order by p.oid)::integer as overload
      from pg_proc p join pg_namespace n on n.oid = p.pronamespace
     where p.prokind in ('f', 'p')),
  a as (
    select package_name, procedure_name, overload, 0 as position, null::text as argument_name,
           prorettype as type, 1 as in_out, 0 as default_value
      from r where prokind = 'f'
    union all
    -- a function's OUT arguments are its result, not arguments of the call
    select package_name, procedure_name, overload,
           row_number() over (partition by r.oid order by x.n)::integer, x.name, x.type,
           case x.mode when 'o' then 1 when 'b' then 2 else 0 end,
           -- the last pronargdefaults input arguments have defaults
           case when x.mode = 'o' or x.n - coalesce(cardinality(array_positions(
             proargmodes[:x.n], 'o')), 0) <= pronargs - pronargdefaults then 0 else 1 end
      from r, unnest(types, proargmodes, proargnames) with ordinality as x(type, mode, name, n)
     where prokind = 'p' or coalesce(x.mode, 'i') not in ('o', 't')
    union all
    select package_name, procedure_name, overload, 1, null, 0::oid, 0, 0
      from r where cardinality(types) = 0),
  b as (
    select a.*, 0 as level from a
    union all
    select package_name, procedure_name, overload, position, null, t.typelem, in_out, 0, 1
      from a join pg_type t on t.oid = a.type where t.typcategory = 'A')
  select b.package_name, b.procedure_name, b.overload, b.position, b.level, b.argument_name,
         case when b.type = 0 then 0 when t.typtype = 'c' then 250 when t.typcategory = 'A' then 251
              else coalesce(c.code, b.type::integer) end as data_type,
         b.default_value, b.in_out
    from b left join pg_type t on t.oid = b.type
           left join (values ('text'::regtype, 1), ('varchar', 1), ('bpchar', 96),
                             ('float8', 2), ('int4', 3), ('timestamp', 12), ('bytea', 23),
                             ('bool', 252), ('record', 250)) as c(type, code) on c.type = b.type;

-- the number of routines in a package; a package that does not exist is an error
create or replace function dbms_package.count_procedures(package_name text) returns integer
  language plpgsql stable as $$
begin
  if not exists (select 1 from pg_namespace
                  where nspname = coalesce(lower($1), current_schema())) then
    raise exception 'package % does not exist', upper($1);
  end if;
  return (select count(distinct (a.procedure_name, a.overload)) from dbms_package.arguments a
           where a.package_name = coalesce(lower($1), current_schema()));
end $$;

-- the names and overload numbers of a package's routines
create or replace procedure dbms_package.list_procedures(package_name text,
    out procedure_count integer, out procedure_names text[], out overloads integer[])
  language sql as $$
  select count(*)::integer, array_agg(procedure_name order by procedure_name, overload),
         array_agg(overload order by procedure_name, overload)
    from (select distinct a.procedure_name, a.overload from dbms_package.arguments a
           where a.package_name = coalesce(lower($1), current_schema())) r
$$;

-- the number of argument rows that describe_procedure gives for a routine
create or replace function dbms_package.count_arguments(package_name text, procedure_name text,
    overload integer) returns integer
  language sql stable as $$
  select count(*)::integer from dbms_package.arguments a
   where a.package_name = coalesce(lower($1), current_schema())
     and a.procedure_name = lower($2) and a.overload = $3
$$;

-- the argument rows of a routine; PostgreSQL keeps no length, precision, scale or radix for a
-- routine's arguments, so those are 0
create or replace procedure dbms_package.describe_procedure(package_name text,
    procedure_name text, overload integer, out arg_count integer, out arg_position integer[],
    out arg_level integer[], out arg_name text[], out arg_data_type integer[],
    out arg_default_value integer[], out arg_in_out integer[], out arg_length integer[],
    out arg_precision integer[], out arg_scale integer[], out arg_radix integer[],
    out arg_spare integer[])
  language sql as $$
  select count(*)::integer, array_agg(position order by position, level),
         array_agg(level order by position, level), array_agg(argument_name order by position, level),
         array_agg(data_type order by position, level), array_agg(default_value order by position, level),
         array_agg(in_out order by position, level), array_agg(0), array_agg(0), array_agg(0),
         array_agg(0), array_agg(0)
    from dbms_package.arguments a
   where a.package_name = coalesce(lower($1), current_schema())
     and a.procedure_name = lower($2) and a.overload = $3
$$;
